/*
 * Keeps interstitial ad backends keyed by string id, built by reflection in create, and ties their
 * start-up to GDPR consent read from FrameworkWrapper. init, dispose, requestInterstitial and
 * showInterstitial post runnables to the activity's UI thread, while isInterstitialReady asks the
 * backend directly. onConsentChanged disposes or starts every registered backend when consent
 * changes. Ad events go to native code through NativeMessageHandler with the callback id from
 * configure and a method number equal to the ordinal in CallbackMethods.
 */
package com.hg.framework.manager;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.NativeMessageHandler;
import com.hg.framework.listener.IInterstitialBackendListener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class InterstitialManager {

  private static ArrayList backendListeners;
  private static HashMap backends;
  private static int callbackId;

  static {
    backendListeners = new ArrayList();
    backends = new HashMap();
    callbackId = 0;
  }

  /**
   * Needs a public (String, HashMap) constructor; reflection failures are printed and return
   * false, and a repeated id replaces the old backend without disposing it.
   */
  public static boolean create(String id, String className, HashMap capabilities) {
    InterstitialBackend backend = null;

    try {
      backend =
          (InterstitialBackend) Class.forName(className).getConstructor(
              new Class[] { String.class, HashMap.class }).newInstance(new Object[] { id,
              capabilities });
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
      backends.put(id, backend);
      return true;
    }

    return false;
  }


  // A negative consent disposes every backend, a positive one initializes them.
  public static void onConsentChanged(int consent) {

    if (consent < 0) {
      // A copy of the keys is iterated because dispose removes each id from backends, and changing
      // the map while walking its live key set would throw ConcurrentModificationException.
      HashSet<String> interstitialBackends = new HashSet<>(backends.keySet());
      Iterator doneIt = interstitialBackends.iterator();
      while (doneIt.hasNext()) {
        String id = (String) doneIt.next();
        dispose(id);
      }
    } else if (consent > 0) {
      // The live key set can be walked here because init only reads the map; a consent of exactly
      // 0 matches neither branch and leaves every backend as it is.
      Set<String> interstitialBackends = backends.keySet();
      Iterator doneIt = interstitialBackends.iterator();
      while (doneIt.hasNext()) {
        String id = (String) doneIt.next();
        init(id);
      }
    }

  }


  public static void configure(int callbackId) {
    InterstitialManager.callbackId = callbackId;
  }

  public static void dispose(String id) {
    // Once removed, a backend is gone for good: a later positive consent cannot start it again,
    // and only create can register one under this id.
    InterstitialBackend backend = (InterstitialBackend) backends.remove(id);

    if (backend != null) {
      FrameworkWrapper.getActivity().runOnUiThread(new InterstitialDisposeRunnable(backend));
    }
  }

  public static void fireOnFailedToReceiveInterstitial(String id,
      InterstitialManager.InterstitialErrors error) {
    // 3 is the ordinal of CALLBACK_FAILED_INTERSTITIAL, and the error is sent as its own ordinal,
    // so INTERSTITIAL_ERROR_NO_FILL arrives as "1".
    NativeMessageHandler.fireNativeCallback(callbackId, 3, id, new String[] { String.valueOf(error
        .ordinal()) });
  }

  public static void fireOnInterstitialDismissed(String id) {
    // 5, 0, 6 and 4 in this and the next fire methods match the ordinals of the dismiss, default
    // received, leave application and present constants.
    NativeMessageHandler.fireNativeCallback(callbackId, 5, id);
  }

  public static void fireOnInterstitialReceived(String id) {
    NativeMessageHandler.fireNativeCallback(callbackId, 0, id);
  }

  public static void fireOnLeaveApplication(String id) {
    NativeMessageHandler.fireNativeCallback(callbackId, 6, id);
  }

  public static void fireOnPresentInterstitial(String id) {
    NativeMessageHandler.fireNativeCallback(callbackId, 4, id);
  }

  public static void fireOnRewardedInterstitialFinished(String id, int rewardAmount) {
    // An amount of 0 or below sends nothing; an amount of 10 is sent with method number 2 as the
    // argument "10".
    if (rewardAmount > 0) {
      NativeMessageHandler.fireNativeCallback(callbackId, 2, id, new String[] { String
          .valueOf(rewardAmount) });
    }
  }

  public static void fireOnRewardedInterstitialReceived(String id, int reward) {
    // Unlike the finished event, the reward is forwarded without a range check, so 0 or negative
    // values do reach native code.
    NativeMessageHandler.fireNativeCallback(callbackId, 1, id, new String[] { String
        .valueOf(reward) });
  }

  public static ArrayList getBackendListeners() {
    return backendListeners;
  }

  public static void init(String id) {
    // The backend starts only when FrameworkWrapper.getGDPRConsent(false) returns more than 1;
    // otherwise nothing happens even for a registered id, and init calls from onConsentChanged
    // face the same check.
    if (FrameworkWrapper.getGDPRConsent(false) > 1) {
      InterstitialBackend backend = (InterstitialBackend) backends.get(id);
      if (backend != null) {
        FrameworkWrapper.getActivity().runOnUiThread(new InterstitialInitRunnable(backend));
      }
    }
  }

  public static boolean isInterstitialReady(String id) {
    // Runs on the caller's thread and answers false for an unknown id.
    InterstitialBackend backend = (InterstitialBackend) backends.get(id);
    if (backend != null) {
      return backend.isInterstitialReady();
    }
    return false;
  }

  public static void registerBackendListener(IInterstitialBackendListener listener) {
    if (!backendListeners.contains(listener)) {
      backendListeners.add(listener);
    }
  }

  public static void requestInterstitial(String id) {
    InterstitialBackend backend = (InterstitialBackend) backends.get(id);
    if (backend != null) {
      FrameworkWrapper.getActivity().runOnUiThread(new InterstitialRequestRunnable(backend));
    }
  }

  public static void showInterstitial(String id) {
    InterstitialBackend backend = (InterstitialBackend) backends.get(id);
    if (backend != null) {
      FrameworkWrapper.getActivity().runOnUiThread(new InterstitialShowRunnable(backend));
    }
  }

  public static void unregisterBackendListener(IInterstitialBackendListener listener) {
    backendListeners.remove(listener);
  }

	/**
	 * The fire methods pass fixed numbers equal to these ordinals, from 0 for default received to
	 * 6 for leave application, so reordering the constants changes what native code receives.
	 */
	public enum CallbackMethods {
	    CALLBACK_DEFAULT_INTERSTITIAL_RECEIVED, CALLBACK_REWARDED_INTERSTITIAL_RECEIVED,
	    CALLBACK_REWARDED_INTERSTITIAL_FINISHED, CALLBACK_FAILED_INTERSTITIAL,
	    CALLBACK_PRESENT_INTERSTITIAL, CALLBACK_DISMISS_INTERSTITIAL, CALLBACK_LEAVE_APPLICATION;
	}

	public enum InterstitialRequestStatus {
	    INTERSTITIAL_REQUESTED, INTERSTITIAL_AVAILABLE, INTERSTITIAL_FAILED;
	}

	/**
	 * fireOnFailedToReceiveInterstitial sends the ordinal of these constants, so their order fixes
	 * the numbers seen by native code, from 0 for network to 3 for unknown.
	 */
	public enum InterstitialErrors {
	    INTERSTITIAL_ERROR_NETWORK, INTERSTITIAL_ERROR_NO_FILL, INTERSTITIAL_ERROR_INVALID_REQUEST,
	    INTERSTITIAL_ERROR_UNKNOWN;
	}
}
