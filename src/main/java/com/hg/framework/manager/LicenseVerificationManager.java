/*
 * Keeps license verification backends keyed by string id, each built by reflection in create. init
 * and dispose post runnables to the activity's UI thread, so they return before the backend acts.
 * A completed verification is reported to native code through NativeMessageHandler, using the
 * callback id stored by configure. A listener list accepts ILicenseVerificationBackendListener
 * registrations, keeping each listener once.
 */
package com.hg.framework.manager;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.NativeMessageHandler;
import com.hg.framework.listener.ILicenseVerificationBackendListener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

public class LicenseVerificationManager {

  private static ArrayList backendListeners;
  private static HashMap backends;
  /**
   * Stays 0 until configure sets it; fireOnLicenseVerified sends whatever value it holds when
   * called.
   */
  private static int callbackId;

  static {
    backendListeners = new ArrayList();
    backends = new HashMap();
    callbackId = 0;
  }

  /**
   * Needs a public (String, HashMap) constructor; any reflection failure is printed and returns
   * false, and a repeated id replaces the stored backend without disposing it.
   */
  public static boolean create(String id, String className, HashMap capabilities) {
    LicenseVerificationBackend backend = null;

    try {
      backend =
          (LicenseVerificationBackend) Class.forName(className).getConstructor(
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

  public static void configure(int callbackId) {
    LicenseVerificationManager.callbackId = callbackId;
  }

  public static void dispose(String id) {
    // Removing before posting makes later init calls for this id miss the backend even while the
    // dispose task is still queued; an unknown id posts nothing.
    LicenseVerificationBackend backend =
        (LicenseVerificationBackend) backends.remove(id);

    if (backend != null) {
      FrameworkWrapper.getActivity().runOnUiThread(new LicenseDisposeRunnable(backend));
    }
  }

  public static void fireOnLicenseVerified(String id) {
    // 0 is the ordinal of CALLBACK_ON_LICENSE_VERIFIED, and no argument beyond the backend id is
    // sent.
    NativeMessageHandler.fireNativeCallback(callbackId, 0, id);
  }

  public static ArrayList getBackendListeners() {
    return backendListeners;
  }

  public static void init(String id) {
    LicenseVerificationBackend backend = (LicenseVerificationBackend) backends.get(id);
    FrameworkWrapper.getActivity().runOnUiThread(new LicenseInitRunnable(backend));
  }

  public static void registerBackendListener(ILicenseVerificationBackendListener listener) {
    // contains uses equals, so a second registration of the same listener is ignored.
    if (!backendListeners.contains(listener)) {
      backendListeners.add(listener);
    }
  }

  public static void unregisterBackendListener(ILicenseVerificationBackendListener listener) {
    backendListeners.remove(listener);
  }

	public enum CallbackMethods {
	    /**
	     * Called when the license was verified.
	     * 
	     * args: None.
	     */
	    CALLBACK_ON_LICENSE_VERIFIED;
	}
}
