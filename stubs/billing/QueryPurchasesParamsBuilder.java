package billing;

/**
 * Stand-in for the Play Billing owned-purchases query builder (under its renamed package).
 */
public class QueryPurchasesParamsBuilder {

	/** The query is for in-app items. */
	public QueryPurchasesParamsBuilder setProductType() {
		return this;
	}

	public QueryPurchasesParams build() {
		return new QueryPurchasesParams();
	}
}
