package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing flow parameters: the products to buy.
 */
public class BillingFlowParams {

	final List productDetailsParams;

	private BillingFlowParams(List productDetailsParams) {
		this.productDetailsParams = productDetailsParams;
	}

	/** A new builder. */
	public static Builder a() {
		return new Builder();
	}

	public static class Builder {

		private List productDetailsParams;

		public Builder setProductDetailsParamsList(List productDetailsParams) {
			this.productDetailsParams = productDetailsParams;
			return this;
		}

		/** Builds the parameters. */
		public BillingFlowParams a() {
			return new BillingFlowParams(productDetailsParams);
		}
	}
}
