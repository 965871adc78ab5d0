package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing acknowledge result listener.
 */
public interface AcknowledgePurchaseResponseListener {

	void onAcknowledgePurchaseResponse(BillingResult result);
}
