/*
 * Receives billing backend callbacks and turns them into IapHelper state changes and observer
 * notifications. It writes directly to IapHelper's package-private fields: iapAllowed, queuedItems
 * and purchasedItems. Purchase outcomes reach observers through the helper's trigger methods,
 * after page-view or event tracking through Main. A restored transaction also sets a preference
 * flag on the helper's activity.
 */
package com.hg.dynamitefishing.dlc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.hg.dynamitefishing.Main;
import com.hg.dynamitefishing.R;
import com.hg.framework.listener.IBillingBackendListener;
import com.hg.framework.manager.billing.BillingError;

final class BillingListener implements IBillingBackendListener {

	/**
	 * Shared IapHelper whose flags and item sets this listener mutates directly.
	 */
	final IapHelper helper;

	BillingListener(IapHelper iapHelper) {helper = iapHelper;}

	@Override
    public final void onCreateNativeItemInformation(String backendId, String itemId, String title, String price) {
	}


	@Override
    public final void onInAppPurchaseSupported(String backendId, boolean supported) {
		// Stored even when false, so requestPurchase and isItemQueued refuse work; restore, item
		// queries and observer notification happen only when billing is supported.
		helper.iapAllowed = supported;
		if (supported) { // if the billing plugin succeeded
			// initialize the IapHelper
			helper.restoreAndQueryItems();
			// Observers are told after the restore and item requests are issued, not after they
			// complete.
			helper.triggerBillingSupported();
		}
	}


	@Override
    public final void onReceivedItemInformation(String iteminformation) {}


	@Override
    public final void onRequestPurchaseFailure(String backendId, String itemId,
											   BillingError error) {
		// Clears the pending entry first, because requestPurchase ignores any item still in
		// queuedItems; without this, the item could never be bought again.
		helper.queuedItems.remove(itemId);
		Main.getInstance().trackEvent("CAT_IAP",
									  "ACTION_BUY_FAIL", "PurchaseState Cancel",
									  1);
		Main pageTracketAct = null;
		// Each listed BillingError gets its own page-view path; any other value falls to the
		// generic fail path.
		switch (error) {
		case ERROR_DEVELOPER_ERROR:
			pageTracketAct = Main.getInstance();
			pageTracketAct.trackPageView("iap/response_fail_developer_error", false);
			break;

		case ERROR_BILLING_UNAVAILABLE:
			pageTracketAct = Main.getInstance();
			pageTracketAct.trackPageView("iap/response_fail_billing_unavailable", false);
			break;

		case ERROR_ITEM_UNAVAILABLE:
			pageTracketAct = Main.getInstance();
			pageTracketAct.trackPageView("iap/response_fail_item_unavailable", false);
			break;

		case ERROR_USER_CANCELED:
			pageTracketAct = Main.getInstance();
			pageTracketAct.trackPageView("iap/response_fail_user_canceled", false);
			break;

		case ERROR_SERVICE_UNAVAILABLE:
			pageTracketAct = Main.getInstance();
			pageTracketAct.trackPageView("iap/response_fail_service_unavailable", false);
			break;

		default:
			pageTracketAct = Main.getInstance();
			pageTracketAct.trackPageView("iap/response_fail_error", false);
			break;
		}

		helper.triggerBuyFail(itemId);
	}


	@Override
    public final void onRequestPurchaseSuccess(String backendId, String itemId, int quantity) {
		helper.queuedItems.remove(itemId);
		// Recorded in purchasedItems, which isItemPurchased reads when DlcItem decides whether a
		// non-consumable is still available.
		helper.purchasedItems.add(itemId);
		Main.getInstance().trackPageView("iap/response/ok", false);

		// Observers always receive quantity 1, whatever quantity the backend passed.
		helper.triggerBuySuccess(itemId, 1);

		Toast.makeText(helper.activity,
					   helper.activity.getResources().getString(R.string.iap_successful_message),
					   Toast.LENGTH_LONG).show();

		Main.getInstance().trackPageView("iap/statechanged/purchased", false);
	}


	@Override
    public final void onTransactionRestored(String backendId, String itemId, int quantity) {
		helper.queuedItems.remove(itemId);
		helper.purchasedItems.add(itemId);
		// Restored items reach observers like fresh purchases, also with quantity 1, but with no
		// toast and no page tracking.
		helper.triggerBuySuccess(itemId, 1);

		// Because the transactionRestore was performed, mark the restore as done.
		SharedPreferences.Editor editor = helper.activity.getPreferences(Activity.MODE_PRIVATE).edit();
		// commit writes synchronously; restoreAndQueryItems reads this flag but requests a restore
		// regardless of its value.
		editor.putBoolean("db_initialized", true);
		editor.commit();
	}

}
