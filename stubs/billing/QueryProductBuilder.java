package billing;

/**
 * Stand-in for the Play Billing queried product builder (under its renamed package).
 */
public class QueryProductBuilder {

	private String productId;

	public QueryProductBuilder setProductId(String productId) {
		this.productId = productId;
		return this;
	}

	/** The product is an in-app item. */
	public QueryProductBuilder setProductType() {
		return this;
	}

	public QueryProduct build() {
		return new QueryProduct(productId);
	}
}
