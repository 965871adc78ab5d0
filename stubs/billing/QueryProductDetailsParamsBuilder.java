package billing;

/**
 * Stand-in for the Play Billing product details query builder (under its renamed package).
 */
public class QueryProductDetailsParamsBuilder {

	private java.util.List<QueryProduct> products;

	public QueryProductDetailsParamsBuilder setProductList(java.util.List<QueryProduct> products) {
		this.products = products;
		return this;
	}

	public QueryProductDetailsParams build() {
		return new QueryProductDetailsParams(products);
	}
}
