/*
 * Keeps a table of analytics backends keyed by a string id, builds each one by reflection from a
 * class name, and forwards every logging and view call to the matching backend on the activity's
 * UI thread. Unlike the ad, billing and cloud storage managers, it sends nothing back to native
 * code, so configure does nothing. Each call looks up its backend at call time and returns quietly
 * for an unknown id. The backend method runs later on the UI thread, so callers get no result and
 * see no errors from it.
 */
package com.hg.framework.manager;

import android.app.Activity;

import com.hg.framework.FrameworkWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class AnalyticsManager {
	
	/**
	 * Maps a backend id to its AnalyticsBackend; create puts entries and dispose removes them.
	 */
	private static HashMap backends = new HashMap();
	
	/** Creates an analytics backend. */
	public static boolean create(String backendId, String classBackend, HashMap options) {
		AnalyticsBackend backend = null;
		
		// Create class object via reflections
		try {
			Class clazz = Class.forName(classBackend);
			Constructor constructor = clazz.getConstructor(String.class, HashMap.class);
			backend = (AnalyticsBackend) constructor.newInstance(backendId, options);
			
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
	
	/** Analytics fires no callbacks, so the callback id is ignored. */
	public static void configure(int callbackId) {
	}
	
	/** @see AnalyticsBackend#init() */
	public static void init(String id) {
		// The backend is fetched now, so a dispose for this id that arrives before the queued init
		// runs does not stop that init.
		final AnalyticsBackend backend = (AnalyticsBackend) backends.get(id);
		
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
	
	/** @see AnalyticsBackend#dispose() */
	public static void dispose(String id) {
		// The entry is removed before disposal is queued, so later calls with this id become
		// no-ops immediately.
		final AnalyticsBackend backend = (AnalyticsBackend) backends.remove(id);
		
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
	
	/** @see AnalyticsBackend#logEvent(String) */
	public static void logEvent(String id, String event) {
		final AnalyticsBackend backend = (AnalyticsBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		// The argument is copied into a final local so the anonymous Runnable can capture it; the
		// value is fixed at call time.
		final String eventFinal = event;
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.logEvent(eventFinal);
			}
		});
	}
	
	/** @see AnalyticsBackend#logEventWithStringParameter(String, String, String) */
	public static void logEventWithStringParameter(String id, String event, String key, String value) {
		final AnalyticsBackend backend = (AnalyticsBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		final String eventFinal = event;
		final String keyFinal = key;
		final String valueFinal = value;
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.logEventWithStringParameter(eventFinal, keyFinal, valueFinal);
			}
		});
	}
	
		// -----------------------------------------------------------------------
		
		/** @see AnalyticsBackend#logEventWithValue(String, int) */
		public static void logEventWithValue(String id, String event, int value) {
			// This follows the same lookup-then-queue pattern as logEvent; an unknown id drops the
			// event.
			final AnalyticsBackend backend = (AnalyticsBackend) backends.get(id);
			
			if (backend == null) {
				return;
			}
			
			final String eventFinal = event;
			final int valueFinal = value;
			
			Activity activity = FrameworkWrapper.getActivity(); 
			activity.runOnUiThread(new Runnable() {
				public void run() {
					backend.logEventWithValue(eventFinal, valueFinal);
				}
			});
		}
		
		/** @see AnalyticsBackend#logEventWithStringParameterAndValue(String, String, String, int) */
		public static void logEventWithStringParameterAndValue(String id, String event, String key, String value, int iValue) {
			final AnalyticsBackend backend = (AnalyticsBackend) backends.get(id);
			
			if (backend == null) {
				return;
			}
			
			final String eventFinal = event;
			final String keyFinal = key;
			final String valueFinal = value;
			// The string value and the integer value both reach the backend; neither replaces the
			// other.
			final int valueIntegerFinal = iValue;
			
			Activity activity = FrameworkWrapper.getActivity(); 
			activity.runOnUiThread(new Runnable() {
				public void run() {
					backend.logEventWithStringParameterAndValue(eventFinal, keyFinal, valueFinal, valueIntegerFinal);
				}
			});
		}
	
	/** @see AnalyticsBackend#logEventWithIntegerParameter(String, String, int) */
	public static void logEventWithIntegerParameter(String id, String event, String key, int value) {
		final AnalyticsBackend backend = (AnalyticsBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		final String eventFinal = event;
		final String keyFinal = key;
		final int valueFinal = value;
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.logEventWithIntegerParameter(eventFinal, keyFinal, valueFinal);
			}
		});
	}
	
	/** @see AnalyticsBackend#enterView(String) */
	public static void enterView(String id, String viewId) {
		// A view entry is queued like any event and is dropped for an unknown id.
		final AnalyticsBackend backend = (AnalyticsBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		final String viewIdFinal = viewId;
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.enterView(viewIdFinal);
			}
		});
	}
	
}
