package billing;

/**
 * Stand-in for the Play Billing owned-purchases query (under its renamed package): in-app items.
 */
public class QueryPurchasesParams {

	public static QueryPurchasesParamsBuilder newBuilder() {
		return new QueryPurchasesParamsBuilder();
	}
}
