/*
 * Contract for an in-app billing backend: init() starts setup, the request methods start work
 * whose results reach registered observers, and onActivityResult passes back results of the
 * purchase screen. The ERROR_ constants are the codes that failure callbacks carry.
 */
package com.hg.dynamitefishing.dlc;

import android.content.Intent;

public interface BillingBackend
{
	int ERROR_NO_ERROR = 0x0;
	int ERROR_USER_CANCELED = 0x1;
	int ERROR_NETWORK_ERROR = 0x2;
	int ERROR_BILLING_NOT_SUPPORTED = 0x3;
	int ERROR_ITEM_UNAVAILABLE = 0x4;
	int ERROR_DEVELOPER_ERROR = 0x5;
	int ERROR_ITEM_ALREADY_OWNED = 0x6;
	int ERROR_ITEM_NOT_OWNED = 0x7;
	int ERROR_UNKNOWN = 0x8;
	
	/**
	 * Request code used when the purchase flow is launched; results coming back with it belong to
	 * the purchase screen.
	 */
	int REQUEST_CODE = 0x00213F8A;

	public void init();
	public void requestPurchase(String itemIdentifier, String developerPayload);
	public void requestRestoreTransactions();
	public void requestItemInformation();
	public void isBillingSupported();
	public void registerItem(String identifier, boolean consumebale);
	public boolean registerObserver(BillingBackendOpenIAB.BillingObserver observer);
	public boolean unRegisterObserver(BillingBackendOpenIAB.BillingObserver observer);
	public void dispose();
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
