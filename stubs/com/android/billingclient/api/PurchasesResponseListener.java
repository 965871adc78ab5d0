package com.android.billingclient.api;

import billing.Purchase;

import java.util.List;

/**
 * Stand-in for the Play Billing owned purchases result listener.
 */
public interface PurchasesResponseListener {

	void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
