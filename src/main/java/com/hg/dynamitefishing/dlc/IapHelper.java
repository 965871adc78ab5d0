package com.hg.dynamitefishing.dlc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.hg.android.Configuration;
import com.hg.framework.manager.BillingManager;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Wraps BillingManager for the "MyBilling" backend. Queued and purchased item ids are held only in
 * memory.
 */
public class IapHelper {
	private BillingListener billingListener;
	public boolean iapAllowed = false;

	HashSet queuedItems = new HashSet();
	HashSet purchasedItems = new HashSet();

	// -1: not yet determined, 0: billing version, 1: no-billing version
	private int nobillingState = -1;

	private ArrayList observers = new ArrayList();

	Activity activity;

	public IapHelper(Activity activity) {
		this.activity = activity;
	}


	/**
	 * requests a restore of the purchases and the item information
	 * from the billing backend.
	 */
	final void restoreAndQueryItems() {
		SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
		settings.getBoolean("db_initialized", false);

		// we will always let the billing manager request a restore.
		BillingManager.requestRestorePurchases("MyBilling");

		// request the item information.
		BillingManager.requestItemInformation("MyBilling");
	}


	/**
	 * returns the boolean value of iapAllowed
	 * which indicates if billing is possible.
	 * @return true if billing is supported
	 */
	public boolean isIapAllowed() {
		return iapAllowed;
	}


	public boolean isItemPurchased(String item) {
		return purchasedItems.contains(item);
	}


	public boolean isItemQueued(String item) {
		// If billing isn't supported, no item can be queued.
		if (!iapAllowed) {
			return false;
		}

		return queuedItems.contains(item);
	}


	public boolean isNobillingVersion() {
		// Computed once, then cached. The last package segment includes its dot. For example,
		// ".game_nobilling" gives 1. A missing inapp.purchase feature also gives 1. A name without
		// a dot is decided by the feature alone.
		if (nobillingState == -1) {
			String packageName = activity.getPackageName();
			int lastDot = packageName.lastIndexOf('.');
			if (lastDot >= 0) {
				String lastPart = packageName.substring(lastDot);
				if (lastPart.contains("nobilling") || Configuration.getFeature("inapp.purchase") == null) {
					nobillingState = 1;
				}
				else {
					nobillingState = 0;
				}
			}
			else {
				if (Configuration.getFeature("inapp.purchase") == null) {
					nobillingState = 1;
				}
				else {
					nobillingState = 0;
				}
			}
		}
		return nobillingState == 1;
	}


	/**
	 * The listener is registered before support is requested, so the onInAppPurchaseSupported
	 * answer has a receiver.
	 */
	public void onCreate() {
		// initialize the BillingManager to prepare all the
		// calls to the billing backend.
		BillingManager.init("MyBilling");

		// register the backend listener to let our implementation
		// of IBillingBackendListener receive all the callback information.
		BillingManager.registerBackendListener(billingListener = new BillingListener(this));

		// check if the billing service is supported.
		// The IBillingBackendListener onInAppPurchaseSupported
		// method will be called with the result.
		BillingManager.requestInAppPurchaseSupported("MyBilling");
	}


	/**
	 * Once the listener is cleared, repeat calls do nothing.
	 */
	public void purge() {
		if (billingListener != null) {
			BillingManager.unregisterBackendListener(billingListener);
			billingListener = null;
		}
	}


	public void registerObserver(IapCallbackObserver observer) {
		// Duplicates are ignored, so each observer hears an event once.
		if (observers.contains(observer)) {
			return;
		}
		observers.add(observer);
	}


	public void requestPurchase(String item) {
		// If billing isn't supported, no item can be purchased.
		if (!iapAllowed) {
			Log.e("IapHelper", "Billing isn't supported. Aborting Purchase of item: " + item);
			return;
		}

		// A repeat request is dropped until a success, failure or restore callback removes the
		// item from the queue.
		if (queuedItems.contains(item)) {
			return;
		}

		// The item is queued and reported as pending before the backend call. Observers therefore
		// see the pending state even if the backend answers at once.
		queuedItems.add(item);
		triggerBuyPending(item);

		BillingManager.requestPurchase("MyBilling", item);
	}

	public void triggerBillingSupported() {
		// The size is read once, so observers added during the loop are not called for this event.
		int size = observers.size();
		for (int i = 0; i < size; i++) {
			IapCallbackObserver observer = (IapCallbackObserver) observers.get(i);
			observer.onBillingSupported();
		}
	}


	public void triggerBuyFail(String itemId) {
		int size = observers.size();
		for (int i = 0; i < size; i++) {
			IapCallbackObserver observer = (IapCallbackObserver) observers.get(i);
			observer.onBuyFail(itemId);
		}
	}


	public void triggerBuyPending(String itemId) {
		int size = observers.size();
		for (int i = 0; i < size; i++) {
			IapCallbackObserver observer = (IapCallbackObserver) observers.get(i);
			observer.onBuyPending(itemId);
		}
	}


	public void triggerBuySuccess(String itemId, int quantity) {
		int size = observers.size();
		for (int i = 0; i < size; i++) {
			IapCallbackObserver observer = (IapCallbackObserver) observers.get(i);
			observer.onBuySuccess(itemId, quantity);
		}
	}


	public void unregisterObserver(IapCallbackObserver observer) {
		observers.remove(observer);
	}
}
