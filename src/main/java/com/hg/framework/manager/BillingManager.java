/*
 * Keeps billing backends keyed by a string id, builds each one by reflection, and forwards
 * purchase, consume, restore and item-information requests to them on the activity's UI thread.
 * Backends report back through the fire methods, which pass results to native code via
 * NativeMessageHandler. Each result carries the callback object id set by configure and an enum
 * ordinal as the method id. Successful and restored purchases of items that the backend does not
 * call consumable are also recorded in a shared list, which isItemPurchased reads. Unknown ids are
 * ignored, except that requestInAppPurchaseSupported still replies with "not supported".
 */
package com.hg.framework.manager;

import android.app.Activity;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.NativeMessageHandler;
import com.hg.framework.listener.IBillingBackendListener;
import com.hg.framework.manager.billing.BillingBackend;
import com.hg.framework.manager.billing.BillingError;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

public class BillingManager {
	
	/**
	 * Native code receives each constant's ordinal as the method id; for example,
	 * CALLBACK_ON_RECEIVED_ITEM_INFORMATION is sent as 4. Reordering the constants changes these
	 * numbers.
	 */
	public enum CallbackMethods {
		CALLBACK_ON_REQUEST_PURCHASE_SUCCESS,
		CALLBACK_ON_REQUEST_PURCHASE_FAILURE,
		CALLBACK_ON_TRANSACTION_RESTORED,
		CALLBACK_ON_INAPP_PURCHASE_SUPPORTED,
		CALLBACK_ON_RECEIVED_ITEM_INFORMATION,
		CALLBACK_CREATE_NATIVE_ITEM_INFORMATION
	}
	
	/**
	 * Stays 0 until configure is called; every fire method addresses this id.
	 */
	private static int callbackId = 0;
	/**
	 * Holds the product ids of non-consumable purchases and restores. It is shared by all backends
	 * and is never cleared here, and an item reported twice is added twice.
	 */
	private static ArrayList purchasedItems = new ArrayList();
	private static HashMap backends = new HashMap();
	private static ArrayList backendListeners = new ArrayList();
	
	public static void registerBackendListener(IBillingBackendListener listener) {
		if (!backendListeners.contains(listener)) {
			backendListeners.add(listener);
		}
	}
	
	public static void unregisterBackendListener(IBillingBackendListener listener) {
		backendListeners.remove(listener);
	}

	/** Creates a billing backend. */
	public static boolean create(String backendId, String classBackend, HashMap options) {
		BillingBackend backend = null;
		
		// Create class object via reflections
		try {
			Class clazz = Class.forName(classBackend);
			Constructor constructor = clazz.getConstructor(String.class, HashMap.class);
			backend = (BillingBackend) constructor.newInstance(backendId, options);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		// Check if the object has been created
		if (backend != null) {
			backends.put(backendId, backend);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Sets the id of the callback object. All callbacks including results of async calls will be fired
	 * on that object.
	 */
	public static void configure(int callbackId) {
		BillingManager.callbackId = callbackId;
	}
	
	/** @see BillingBackend#init() */
	public static void init(String id) {
		final BillingBackend backend = (BillingBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				backend.init();
			}
		});
	}
	
	/** @see BillingBackend#dispose() */
	public static void dispose(String id) {
		// Removing the entry first makes later calls for this id no-ops before the queued dispose
		// runs.
		final BillingBackend backend = (BillingBackend) backends.remove(id);
		
		if (backend == null) {
			return;
		}
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				backend.dispose();
			}
		});
	}
	
	// -----------------------------------------------------------------------
	
	/** @see BillingBackend#requestPurchase(String) */
	public static void requestPurchase(String id, String purchaseId) {
		final BillingBackend backend = (BillingBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		// Copied into a final local so the anonymous Runnable can capture it.
		final String purchaseIdFinal = purchaseId;
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.requestPurchase(purchaseIdFinal);
			}
		});
	}
	
	/** @see BillingBackend#consumePurchase(String) */
	public static void consumePurchase(String id, String purchaseId) {
		final BillingBackend backend = (BillingBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		final String purchaseIdFinal = purchaseId;
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.consumePurchase(purchaseIdFinal);
			}
		});
	}
	
	/** @see BillingBackend#requestRestorePurchases() */
	public static void requestRestorePurchases(final String id) {
		final BillingBackend backend = (BillingBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Restoring purchases is forwarded to the backend's requestRestoreTransactions.
				backend.requestRestoreTransactions();
			}
		});
	}
	
	/** @see BillingBackend#requestItemInformation() */
	public static void requestItemInformation(String id) {
		final BillingBackend backend = (BillingBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.requestItemInformation();
			}
		});
	}
	
	// -----------------------------------------------------------------------
	
	/**
	 * Sends a successful purchase request callback.
	 */
	public static void fireOnRequestPurchaseSuccess(String id, String productId, int transactionState) {
		// The consumable check asks the backend stored under this id. If none exists,
		// isItemConsumable returns false, and the item is recorded as purchased.
		if (!isItemConsumable(id, productId)) {
			purchasedItems.add(productId);
		}
		// The parameters are the product id and the transaction state in decimal text; for
		// example, state 1 for "sku" gives {"sku", "1"}.
		NativeMessageHandler.fireNativeCallback(
				callbackId, 
				CallbackMethods.CALLBACK_ON_REQUEST_PURCHASE_SUCCESS.ordinal(), 
				id, 
				new String[] {productId, String.valueOf(transactionState)});
	}
	
	/**
	 * Sends an on transaction failed message.
	 */
	public static void fireOnRequestPurchaseFailure(String id, String productId, BillingError error) {
		// The error is sent as its ordinal in decimal text, after the product id.
		NativeMessageHandler.fireNativeCallback(
				callbackId, 
				CallbackMethods.CALLBACK_ON_REQUEST_PURCHASE_FAILURE.ordinal(), 
				id, 
				new String[] { productId, String.valueOf(error.ordinal()) });
	}
	
	/**
	 * Passes the information of one item to native code.
	 */
	public static void fireCreateNativeItemInformation(String id, String productId, String locLabel, String locPrice) {
		// Each call carries one item's product id, localized label and localized price as three
		// strings.
		NativeMessageHandler.fireNativeCallback(
				callbackId, 
				CallbackMethods.CALLBACK_CREATE_NATIVE_ITEM_INFORMATION.ordinal(), 
				id, 
				new String[] {productId, locLabel, locPrice});
	}
	
	/**
	 * Tells native code that the item information has been received.
	 */
	public static void fireOnReceivedItemInformation(String id) {
		NativeMessageHandler.fireNativeCallback(
				callbackId, 
				CallbackMethods.CALLBACK_ON_RECEIVED_ITEM_INFORMATION.ordinal(), 
				id);
	}
	
	/**
	 * Sends the information whether in app billing is supported or not.
	 * Should be called in response to calls to requestInAppPurchaseSupported().
	 * 
	 * @param supported The support state of in app purchases.
	 */
	public static void fireOnInAppPurchaseSupported(String id, boolean supported) {
		// The flag is encoded as "1" for supported and "0" for not supported.
		NativeMessageHandler.fireNativeCallback(
				callbackId, 
				CallbackMethods.CALLBACK_ON_INAPP_PURCHASE_SUPPORTED.ordinal(), 
				id, 
				new String[] { supported ? "1" : "0" });
	}
	
	/** @see BillingBackend#requestInAppPurchaseSupported() */
	public static void requestInAppPurchaseSupported(String id) {
		final BillingBackend backend = (BillingBackend) backends.get(id);
		
		if (backend == null) {
			// If no backend is available, we use a fallback in order to be able to fire a response to native code
			fireOnInAppPurchaseSupported(id, false);
			return;
		}
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// With a backend, this method fires nothing itself; any reply is left to the
				// backend's isBillingSupported.
				backend.isBillingSupported();
			}
		});
	}
	
	/** @see BillingBackend#isConsumeableItem(String) */
	public static boolean isItemConsumable(String id, String item) {
		BillingBackend backend = (BillingBackend) backends.get(id);
		
		if (backend != null) {
			// Answered synchronously on the caller's thread; an unknown id counts as not
			// consumable.
			return backend.isConsumeableItem(item);
		}
		
		return false;
	}
	
	/** Only items that are not consumable are recorded as purchased. */
	public static boolean isItemPurchased(String id, String item) {
		// The id is ignored because the list is shared, so an item bought through one backend
		// counts as purchased for every id.
		return purchasedItems.contains(item);
	}
	
	public static void fireOnTransactionRestored(String id, String productId, int transactionState) {
		// This follows the same recording rule as fireOnRequestPurchaseSuccess, so restored
		// non-consumables also show up in isItemPurchased.
		if (!isItemConsumable(id, productId)) {
			purchasedItems.add(productId);
		}
		NativeMessageHandler.fireNativeCallback(
				callbackId, 
				CallbackMethods.CALLBACK_ON_TRANSACTION_RESTORED.ordinal(), 
				id, 
				new String[] {productId, String.valueOf(transactionState)});
	}
	
	public static ArrayList getBackendListeners() {
		// Returns the live list, so changes made through it alter registration directly.
		return backendListeners;
	}

}
