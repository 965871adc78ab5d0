/*
 * Runnable posted to the UI thread by DlcItem.requestPayment; it asks IapHelper to buy the item,
 * then logs a buy-request event tagged with the origin.
 */
package com.hg.dynamitefishing.dlc;

import com.hg.dynamitefishing.Main;

final class PurchaseRequest implements Runnable {
	final DlcItem item;
	final Main main;
	final String purchaseTag;

	PurchaseRequest(DlcItem dlcItem, Main activity, String origin) {
		item = dlcItem;
		main = activity;
		purchaseTag = origin;
	}

	@Override
	public final void run() {
		// The event is tracked even when requestPurchase returned early, because billing is
		// unsupported or the item is already queued.
		main.iapHelper.requestPurchase(item.itemId());
		Main.getInstance().trackEvent("CAT_IAP",
									  "ACTION_BUY_REQUEST", purchaseTag,
									  1);
	}
}
