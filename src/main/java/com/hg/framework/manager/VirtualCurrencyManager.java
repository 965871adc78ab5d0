/*
 * Static registry and dispatcher for virtual-currency backends. create() builds a backend by
 * reflection and files it by id. init, dispose, requestOffers and requestCurrencyUpdate look the
 * backend up and post a task for it to the UI thread, doing nothing for an unknown id. The two
 * fire methods send offerwall-closed and currency-update events through NativeMessageHandler under
 * the id set by configure(), which is 0 until then. A separate list holds
 * IVirtualCurrencyBackendListener objects that other code can register and read.
 */
package com.hg.framework.manager;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.NativeMessageHandler;
import com.hg.framework.listener.IVirtualCurrencyBackendListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

public class VirtualCurrencyManager {

	/**
	 * fireOnOfferwallClosed sends the literal 0 and fireOnCurrencyUpdate the literal 1, matching
	 * these ordinals. The enum itself is not consulted, so reordering it would not change what is
	 * sent.
	 */
	public enum CallbackMethods {
		CALLBACK_OFFERWALL_CLOSED,
		CALLBACK_CURRENCY_UPDATE;
	}
	
	private static int callbackId = 0;
	
	private static HashMap backends = new HashMap();
	
	private static ArrayList listeners = new ArrayList();
	
	/**
	 * Builds the backend through its public (String, HashMap) constructor and registers it under
	 * backendId, overwriting any earlier entry. Only the listed reflection exceptions are caught.
	 * A class that is not a VirtualCurrencyBackend fails the cast with ClassCastException, which
	 * none of them cover, so that failure reaches the caller instead of returning false.
	 */
	public static boolean create(String backendId, String className, HashMap parameters) {
		
		VirtualCurrencyBackend backend = null;
		try {
			Class cls = Class.forName(className);
			Constructor ctor = cls.getConstructor(new Class[]{String.class, HashMap.class});
			backend = (VirtualCurrencyBackend) ctor.newInstance(backendId, parameters);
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
		
		if (backend != null) {
			backends.put(backendId, backend);
			return true;
		} else {
			return false;
		}
	}
	
	public static void configure(int callbackId) {
		VirtualCurrencyManager.callbackId = callbackId;
	}
	
	public static void init(String backendId) {
		
		VirtualCurrencyBackend backend = (VirtualCurrencyBackend) backends.get(backendId);
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(new BillingItemInfoOrCurrencyInitTask(backend, 1));
		}
	}
	
	public static void dispose(String backendId) {
		
		// Looks the backend up without removing it, so the id still resolves after dispose is
		// queued.
		VirtualCurrencyBackend backend = (VirtualCurrencyBackend) backends.get(backendId);
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(new VirtualCurrencyDisposeTask(backend));
		}
	}
	
	public static void requestOffers(String backendId) {
		
		VirtualCurrencyBackend backend = (VirtualCurrencyBackend) backends.get(backendId);
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(new BillingRestoreOrOffersTask(backend, 1));
		}
	}
	
	public static void requestCurrencyUpdate(String backendId) {
		
		VirtualCurrencyBackend backend = (VirtualCurrencyBackend) backends.get(backendId);
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(new RequestCurrencyUpdateTask(backend));
		}
	}
	
	public static void registerBackendListener(IVirtualCurrencyBackendListener listener) {
		// Skips a listener that is already present, as judged by equals, so registering twice
		// keeps one entry.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public static void unregisterBackendListener(IVirtualCurrencyBackendListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Returns the live list, so any change made through it changes registration directly.
	 */
	public static ArrayList getBackendListeners() {
		return listeners;
	}
	
	// callbacks
	
	public static void fireOnOfferwallClosed(String backendId) {
		
		NativeMessageHandler.fireNativeCallback(callbackId, 0, backendId);
	}
	
	public static void fireOnCurrencyUpdate(String backendId, int amount) {
		
		// The amount goes out as a single decimal string; 250 becomes {"250"}.
		NativeMessageHandler.fireNativeCallback(callbackId, 1, backendId, new String[] {String.valueOf(amount)});
	}
}
