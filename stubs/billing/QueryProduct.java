package billing;

/**
 * Stand-in for the Play Billing queried product (under its renamed package).
 */
public class QueryProduct {

	public final String productId;

	QueryProduct(String productId) {
		this.productId = productId;
	}

	public static QueryProductBuilder newBuilder() {
		return new QueryProductBuilder();
	}
}
