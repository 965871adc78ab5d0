package com.chartboost.sdk.Privacy.model;

/**
 * Stand-in for the Chartboost SDK's GDPR consent value.
 */
public class GDPR {

	public enum GDPR_CONSENT {
		BEHAVIORAL
	}

	public final GDPR_CONSENT consent;

	public GDPR(GDPR_CONSENT consent) {
		this.consent = consent;
	}
}
