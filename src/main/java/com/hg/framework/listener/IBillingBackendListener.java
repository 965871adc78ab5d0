/*
 * Purchase results and restores carry a transaction state and failures carry a BillingError; item
 * details arrive either as a whole or item by item with a name and price.
 */
package com.hg.framework.listener;

import com.hg.framework.manager.billing.BillingError;

/**
 * Billing events that BillingManager reports, each keyed by the billing backend's id.
 */
public interface IBillingBackendListener {

	void onRequestPurchaseSuccess(String backendId, String itemId, int transactionState);

	void onRequestPurchaseFailure(String backendId, String itemId, BillingError error);

	void onTransactionRestored(String backendId, String itemId, int transactionState);

	void onInAppPurchaseSupported(String backendId, boolean supported);

	void onReceivedItemInformation(String backendId);

	void onCreateNativeItemInformation(String backendId, String itemId, String name, String price);
}
