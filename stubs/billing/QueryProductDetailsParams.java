package billing;

/**
 * Stand-in for the Play Billing product details query (under its renamed package).
 */
public class QueryProductDetailsParams {

	public final java.util.List<QueryProduct> products;

	QueryProductDetailsParams(java.util.List<QueryProduct> products) {
		this.products = products;
	}

	public static QueryProductDetailsParamsBuilder newBuilder() {
		return new QueryProductDetailsParamsBuilder();
	}
}
