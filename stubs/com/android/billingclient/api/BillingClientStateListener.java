package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing connection events listener.
 */
public interface BillingClientStateListener {

	void onBillingSetupFinished(BillingResult result);

	void onBillingServiceDisconnected();
}
