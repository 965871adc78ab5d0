/*
 * Keeps a table of ad backends keyed by a string id, builds each one by reflection from a class
 * name, and forwards lifecycle and display calls to the matching backend on the activity's UI
 * thread. Backend events travel the other way: the fire methods hand them to NativeMessageHandler,
 * addressed to the callback object id stored by configure and tagged with an enum ordinal as the
 * method id. The expected order is create, then configure, then init before any ad calls; a call
 * for an id that has no backend returns without effect. Consent changes can dispose every backend
 * or re-run init for each one.
 */
package com.hg.framework.manager;

import android.app.Activity;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.NativeMessageHandler;
import com.hg.framework.listener.IAdBackendListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AdManager {
	
	/**
	 * Native code receives the ordinal of these constants as the callback method id, so
	 * CALLBACK_ON_PRESENT_AD goes out as 2; inserting or reordering constants changes the numbers
	 * sent.
	 */
	public enum CallbackMethods {
		CALLBACK_ON_REQUEST_AD_SUCCESS,
		CALLBACK_ON_REQUEST_AD_FAILURE,
		CALLBACK_ON_PRESENT_AD,
		CALLBACK_ON_DISMISS_AD,
		CALLBACK_ON_LEAVE_APPLICATION,
		CALLBACK_ON_PRESS_REMOVE_AD_BUTTON
	}

	/**
	 * Target object for every callback; it stays 0 until configure is called, so events fired
	 * earlier are addressed to id 0.
	 */
	private static int callbackId = 0;
	/**
	 * Maps a backend id to its AdBackend; create adds entries and dispose removes them.
	 */
	private static HashMap backends = new HashMap();
	private static ArrayList backendListeners = new ArrayList();
	
	public static void registerBackendListener(IAdBackendListener listener) {
		// contains compares with equals, so registering the same listener twice still leaves a
		// single entry.
		if (!backendListeners.contains(listener)) {
			backendListeners.add(listener);
		}
	}
	
	public static void unregisterBackendListener(IAdBackendListener listener) {
		backendListeners.remove(listener);
	}

	/** Creates an ad backend. */
	public static boolean create(String backendId, String classBackend, HashMap options) {
		AdBackend backend = null;
		
		// Create class object via reflections
		try {
			Class clazz = Class.forName(classBackend);
			Constructor constructor = clazz.getConstructor(String.class, HashMap.class);
			backend = (AdBackend) constructor.newInstance(backendId, options);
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
		AdManager.callbackId = callbackId;
	}
	
	/** @see AdBackend#init() */
	public static void init(String id) {
		
		// init runs only when FrameworkWrapper.getGDPRConsent(false) returns more than 1.
		// Otherwise the call is dropped, not saved for later.
		if (FrameworkWrapper.getGDPRConsent(false) > 1) {
		
			AdBackend backend = (AdBackend) backends.get(id);
			
			if (backend == null) {
				return;
			}
			
			Activity activity = FrameworkWrapper.getActivity();
			// The backend call is queued on the UI thread, so init can return before the backend
			// has been initialised.
			activity.runOnUiThread(new Runnable() {
				
				public void run() {
					backend.init();
				}
			});
		
		}
	}
	
	/** @see AdBackend#dispose() */
	public static void dispose(String id) {
		// Removing the entry first makes later calls for this id no-ops at once, while the removed
		// backend is still disposed afterwards on the UI thread.
		final AdBackend backend = (AdBackend) backends.remove(id);
		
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

	
	/** @see AdBackend#requestAd() */
	public static void requestAd(String id) {
		final AdBackend backend = (AdBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		Activity activity = FrameworkWrapper.getActivity();
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				backend.requestAd();
			}
		});
	}
	
	public static void setAdVisibility(String id, final boolean visible) {
		final AdBackend backend = (AdBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		Activity activity = FrameworkWrapper.getActivity();
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				backend.setAdVisibility(visible);
			}
		});
	}
	
	public static void startRemoveAdButtonAnimation(String id) {
		final AdBackend backend = (AdBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		Activity activity = FrameworkWrapper.getActivity();
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				backend.startRemoveAdButtonAnimation();
			}
		});
	}
	
	public static void stopRemoveAdButtonAnimation(String id, final boolean visible) {
		final AdBackend backend = (AdBackend) backends.get(id);
		
		// Unlike the other forwarders, this one also skips a backend that reports it is not
		// initialized.
		if (backend == null || !backend.isInitialized()) {
			return;
		}
		
		Activity activity = FrameworkWrapper.getActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.stopRemoveAdButtonAnimation(visible);
			}
		});
	}
	
	// -----------------------------------------------------------------------
	// Ad backend callbacks
	// -----------------------------------------------------------------------
	
	/**
	 * Sends a successful ad request callback.
	 */
	public static void fireOnRequestAdSuccess(String id) {
		NativeMessageHandler.fireNativeCallback(
				callbackId, 
				CallbackMethods.CALLBACK_ON_REQUEST_AD_SUCCESS.ordinal(), 
				id);
	}
	
	/**
	 * Sends an ad request failure callback.
	 */
	public static void fireOnRequestAdFailure(String id, AdError error) {		
		// The error travels as its enum ordinal in decimal text; for example, an AdError with
		// ordinal 3 becomes the single parameter "3".
		NativeMessageHandler.fireNativeCallback(
				callbackId, 
				CallbackMethods.CALLBACK_ON_REQUEST_AD_FAILURE.ordinal(), 
				id, 
				new String[] { String.valueOf(error.ordinal()) });
	}
	
	/**
	 * Sends a present ad callback.
	 */
	public static void fireOnPresentAd(String id) {
		NativeMessageHandler.fireNativeCallback(
				callbackId, 
				CallbackMethods.CALLBACK_ON_PRESENT_AD.ordinal(), 
				id);
	}
	
	/**
	 * Sends a dismiss ad callback.
	 */
	public static void fireOnDismissAd(String id) {
		NativeMessageHandler.fireNativeCallback(
				callbackId, 
				CallbackMethods.CALLBACK_ON_DISMISS_AD.ordinal(), 
				id);
	}
	
	/**
	 * Sends an on leave application callback.
	 */
	public static void fireOnLeaveApplication(String id) {
		NativeMessageHandler.fireNativeCallback(
				callbackId, 
				CallbackMethods.CALLBACK_ON_LEAVE_APPLICATION.ordinal(), 
				id);
	}
	
	/**
	 * Sends an on press remove ad callback.
	 */
	public static void fireOnPressRemoveAdButton(String id) {
		NativeMessageHandler.fireNativeCallback(
				callbackId, 
				CallbackMethods.CALLBACK_ON_PRESS_REMOVE_AD_BUTTON.ordinal(), 
				id);
	}
	
	// -----------------------------------------------------------------------
	
	/** @see AdBackend#getAdWidth() */
	public static int getAdWidth(String id) {
		// Read synchronously on the caller's thread, not on the UI thread; an unknown id gives 0.
		AdBackend backend = (AdBackend) backends.get(id);
		
		if (backend == null) {
			return 0;
		}
		
		return backend.getAdWidth();
	}
	
	/** @see AdBackend#getAdHeight() */
	public static int getAdHeight(String id) {
		AdBackend backend = (AdBackend) backends.get(id);
		
		if (backend == null) {
			return 0;
		}
		
		return backend.getAdHeight();
	}
	
	public static ArrayList getBackendListeners() {
		// Returns the live list, so changes made through it alter registration directly.
		return backendListeners;
	}
	
	public static void onConsentChanged(int consent) {
		// A negative consent disposes every backend. The key set is copied first because dispose
		// removes entries, and that would break iteration over the live key set. A consent of 0
		// changes nothing.
		if (consent < 0) {
			
			for (String id: new HashSet<String>(backends.keySet())) {
				dispose(id);
			}
			
		} else if (consent > 0) {
			
			// A positive consent calls init for every backend, but each init still re-checks
			// getGDPRConsent(false) > 1 and is skipped when that check fails.
			for (String id: (Set<String>) backends.keySet()) {
				init(id);
			}
			
		}
	}

}
