package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing consume result listener.
 */
public interface ConsumeResponseListener {

	void onConsumeResponse(BillingResult result, String purchaseToken);
}
