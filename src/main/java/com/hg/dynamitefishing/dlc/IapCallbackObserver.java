/*
 * Callbacks for purchase outcomes, pending purchases, billing support and currency balance
 * changes.
 */
package com.hg.dynamitefishing.dlc;

public interface IapCallbackObserver {
	void onBuySuccess(String itemId, int quantity);
	void onBuyFail(String itemId);
	void onBuyPending(String itemId);
	void onBillingSupported();
	void onCurrencyChange(int newBalance);
}
