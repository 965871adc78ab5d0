package com.android.billingclient.api;

import billing.Purchase;

import java.util.List;

/**
 * Stand-in for the Play Billing purchase results listener.
 */
public interface PurchasesUpdatedListener {

	void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
