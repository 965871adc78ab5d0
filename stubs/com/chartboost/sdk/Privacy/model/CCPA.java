package com.chartboost.sdk.Privacy.model;

/**
 * Stand-in for the Chartboost SDK's CCPA consent value.
 */
public class CCPA {

	public enum CCPA_CONSENT {
		OPT_IN_SALE
	}

	public final CCPA_CONSENT consent;

	public CCPA(CCPA_CONSENT consent) {
		this.consent = consent;
	}
}
