/*
 * Keeps input backends keyed by string id, built by reflection in create, and relays input events
 * straight into native code. Each fireOn method forwards its arguments unchanged to the jniFireOn
 * native method of the same event, rather than going through NativeMessageHandler. init and
 * dispose post work to the activity's UI thread, while update runs the backend on the caller's
 * thread. Device product and vendor ids are answered by native code.
 */
package com.hg.framework.manager;

import com.hg.framework.FrameworkWrapper;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class InputManager {

  private static HashMap backends;

  static {
    backends = new HashMap();
  }

  /**
   * Needs a public (String, HashMap) constructor; reflection failures are printed and return
   * false, and a repeated id overwrites the earlier backend.
   */
  public static boolean create(String id, String className, HashMap capabilities) {
    InputBackend backend = null;

    try {
      backend =
          (InputBackend) Class.forName(className).getConstructor(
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

  // Native product id lookup; the name is bound by the native library.
  private static native String a(String id, String tableId, int inputDeviceId);

  // Native vendor id lookup; the name is bound by the native library.
  private static native String b(String id, String tableId, int inputDeviceId);

  /**
   * The argument is ignored: events from this manager go through the jniFireOn natives, which take
   * no callback id.
   */
  public static void configure(int callbackId) {
  }

  public static void dispose(String id) {
    // Removed first so update calls by this id stop reaching the backend before the dispose task
    // runs.
    InputBackend backend = (InputBackend) backends.remove(id);

    if (backend != null) {
      FrameworkWrapper.getActivity().runOnUiThread(new InputDisposeRunnable(backend));
    }
  }

  public static void fireOnAxisChanged(String id, String tableId, int axis, float value) {
    // Each fire call runs the native method on the caller's thread; if the native library has not
    // been loaded, the JVM throws UnsatisfiedLinkError here.
    jniFireOnAxisChanged(id, tableId, axis, value);
  }

  public static void fireOnButtonPressed(String id, String tableId, int button, int keyCode) {
    jniFireOnButtonPressed(id, tableId, button, keyCode);
  }

  public static void fireOnButtonReleased(String id, String tableId, int button, int keyCode) {
    jniFireOnButtonReleased(id, tableId, button, keyCode);
  }

  public static void fireOnDeviceConnected(String id, String deviceName, String vendorName,
      String productName, String tableId) {
    jniFireOnDeviceConnected(id, deviceName, vendorName, productName, tableId);
  }

  public static void fireOnDeviceDisconnected(String id, String tableId) {
    jniFireOnDeviceDisconnected(id, tableId);
  }

  public static void fireOnPauseButtonPressed(String id, String tableId) {
    jniFireOnPauseButtonPressed(id, tableId);
  }

  public static void fireOnResetKeys(String id, String tableId) {
    jniFireOnResetKeys(id, tableId);
  }

  public static String getNativeProductId(String id, String tableId, int inputDeviceId) {
    return a(id, tableId, inputDeviceId);
  }

  public static String getNativeVendorId(String id, String tableId, int inputDeviceId) {
    return b(id, tableId, inputDeviceId);
  }

  public static void init(String id) {
    InputBackend backend = (InputBackend) backends.get(id);

    if (backend != null) {
      FrameworkWrapper.getActivity().runOnUiThread(new InputInitRunnable(backend));
    }
  }

  public static native void jniFireOnAxisChanged(String id, String tableId, int axis, float value);

  public static native void jniFireOnButtonPressed(String id, String tableId, int button,
      int keyCode);

  public static native void jniFireOnButtonReleased(String id, String tableId, int button,
      int keyCode);

  public static native void jniFireOnDeviceConnected(String id, String deviceName,
      String vendorName, String productName, String tableId);

  public static native void jniFireOnDeviceDisconnected(String id, String tableId);

  public static native void jniFireOnPauseButtonPressed(String id, String tableId);

  public static native void jniFireOnResetKeys(String id, String tableId);

  public static void update(String id) {
    // Unlike init and dispose, update calls the backend synchronously on the calling thread; an
    // unknown id makes this a no-op.
    InputBackend backend = (InputBackend) backends.get(id);
    if (backend != null) {
      backend.update();
    }
  }
}
