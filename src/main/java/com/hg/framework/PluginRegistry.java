/*
 * Static registry that passes activity callbacks on to plugins. The host activity forwards
 * lifecycle, input and activity-result events to the static on* methods. Lifecycle and input
 * events go to every registered listener in registration order, while an activity result goes only
 * to the listener stored under its request code. All of this state is static and shared across the
 * process.
 */
package com.hg.framework;

import android.content.Intent;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Provides some dispatching functionality for different Android activity callbacks,
 * allows plugins to register per standard Android interface.
 */
public class PluginRegistry {

	/**
	 * Holds the next request code to hand out. It only grows, so codes from unregistered listeners
	 * are never reused: the first registration gets 1000 and the next gets 1001.
	 */
	private static int nextRequestCode = 1000;

	// IActivityResultListeners
	private static SparseArray<IActivityResultListener> activityResultListeners = new SparseArray<IActivityResultListener>();

	// IActivityLifecycleListeners
	private static ArrayList<IActivityLifecycleListener> activityLifecycleListeners = new ArrayList<IActivityLifecycleListener>();

	// IInputListeners
	private static ArrayList<IInputListener> inputListeners = new ArrayList<IInputListener>();
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Integer is unboxed back to an int for SparseArray.get; an unknown request code gives
		// null, and the result is dropped.
		IActivityResultListener resultListener = activityResultListeners.get(Integer.valueOf(requestCode));
		
		if (resultListener != null) {
			resultListener.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public static void onCreate() {
		// Listeners must not register or unregister during dispatch, because the ArrayList
		// iterator throws ConcurrentModificationException on such changes.
		for (IActivityLifecycleListener listener : activityLifecycleListeners) {
			listener.onCreate();
		}
	}
	
	public static void onDestroy() {
		for (IActivityLifecycleListener listener : activityLifecycleListeners) {
			listener.onDestroy();
		}
	}

	public static void onGenericMotionEvent(MotionEvent event) {
		for (IInputListener listener : inputListeners) {
			listener.onGenerericMotionEvent(event);
		}
	}

	public static void onKeyDown(int keyCode, KeyEvent event) {
		for (IInputListener listener : inputListeners) {
			listener.onKeyDown(keyCode, event);
		}
	}

	public static void onKeyUp(int keyCode, KeyEvent event) {
		for (IInputListener listener : inputListeners) {
			listener.onKeyUp(keyCode, event);
		}
	}

	public static void onPause() {
		for (IActivityLifecycleListener listener : activityLifecycleListeners) {
			listener.onPause();
		}
	}

	public static void onResume() {
		for (IActivityLifecycleListener listener : activityLifecycleListeners) {
			listener.onResume();
		}
	}

	public static void onStop() {
		for (IActivityLifecycleListener listener : activityLifecycleListeners) {
			listener.onStop();
		}
	}

	public static void onRestart() {
		for (IActivityLifecycleListener listener : activityLifecycleListeners) {
			listener.onRestart();
		}
	}

	public static void onStart() {
		for (IActivityLifecycleListener listener : activityLifecycleListeners) {
			listener.onStart();
		}
	}
	
	/**
	 * contains compares with equals, so registering the same listener twice keeps one entry, and
	 * that listener is called once per event.
	 */
	public static void registerActivityLifecycleListener(IActivityLifecycleListener listener) {
		if (!activityLifecycleListeners.contains(listener)) {
			activityLifecycleListeners.add(listener);
		}
	}
	
	/**
	 * register a listener that handles onActivityResult
	 * @param listener the listener to register
	 * @return the request ID, that should be passed to startActivityForResult's requestCode
	 */
	public static int registerActivityResultListener(IActivityResultListener listener) {
		if (listener != null) {
			// The code is read, stored and then incremented: with nextRequestCode at 1000, the
			// listener is stored under 1000, 1000 is returned and the counter becomes 1001.
			int requestID = nextRequestCode;
			activityResultListeners.put(Integer.valueOf(requestID), listener);
			nextRequestCode++;
			return requestID;
		}
		
		// A null listener is not stored and gets 0, which is below the range of codes handed out
		// here.
		return 0;
	}
	
	public static void registerInputListener(IInputListener listener) {
		if (!inputListeners.contains(listener)) {
			inputListeners.add(listener);
		}
	}
	
	public static void unregisterActivityLifecycleListener(IActivityLifecycleListener listener) {
		activityLifecycleListeners.remove(listener);
	}
	
	public static void unregisterActivityResultListener(int requestCode) {
		// Removing a code that is not present leaves the map unchanged.
		activityResultListeners.remove(requestCode);
	}
	
	public static void unregisterInputListener(IInputListener listener) {
		inputListeners.remove(listener);
	}

}
