package com.hg.framework.manager.billing;

/**
 * A billing backend that BillingManager creates by class name, with a public (String id, HashMap
 * options) constructor.
 */
public interface BillingBackend {

	void init();

	void dispose();

	void requestPurchase(String itemId);

	void consumePurchase(String itemId);

	void requestRestoreTransactions();

	void requestItemInformation();

	void isBillingSupported();

	boolean isConsumeableItem(String itemId);
}
