/*
 * Keeps expansion file backends keyed by string id, each built by reflection in create.
 * checkForExpansionFiles, init and dispose look up the backend and post the matching task to the
 * activity's UI thread, so they return before the backend does any work. Download results come
 * back through the fireOn methods, which pass them to native code via NativeMessageHandler with
 * the callback id stored by configure.
 */
package com.hg.framework.manager;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.NativeMessageHandler;
import com.hg.framework.listener.IDialogBackendListener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

public class ExpansionFileManager {

  private static ArrayList backendListeners;
  private static HashMap backends;
  /**
   * Stays 0 until configure runs; both fire methods send whatever value it holds at the time.
   */
  private static int callbackId;

  static {
    backendListeners = new ArrayList();
    backends = new HashMap();
    callbackId = 0;
  }

  /**
   * Needs a public (String, HashMap) constructor; any reflection failure is printed and yields
   * false, and a duplicate id overwrites the earlier backend without disposing it.
   */
  public static boolean create(String id, String className, HashMap capabilities) {
    ExpansionFileBackend backend = null;

    try {
      backend =
          (ExpansionFileBackend) Class.forName(className).getConstructor(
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


  public static void checkForExpansionFiles(String id) {
    // An id that was never created, or was already disposed, is ignored without any report.
    ExpansionFileBackend backend = (ExpansionFileBackend) backends.get(id);

    if (backend != null) {
      FrameworkWrapper.getActivity().runOnUiThread(new ExpansionCheckTask(backend));
    }
  }

  public static void configure(int callbackId) {
    ExpansionFileManager.callbackId = callbackId;
  }

  public static void dispose(String id) {
    // The entry is removed before the task is posted, so checks and inits by this id stop finding
    // the backend at once.
    ExpansionFileBackend backend = (ExpansionFileBackend) backends.remove(id);

    if (backend != null) {
      FrameworkWrapper.getActivity().runOnUiThread(new ExpansionDisposeTask(backend));
    }
  }

  public static void fireOnDownloadCanceled(String id) {
    NativeMessageHandler.fireNativeCallback(callbackId, 0, id);
  }

  public static void fireOnExpansionFileAvailable(String id, String path) {
    // The file path is sent as the only string argument after the backend id.
    NativeMessageHandler.fireNativeCallback(callbackId, 0, id, new String[] { path });
  }

  public static ArrayList getBackendListeners() {
    return backendListeners;
  }

  public static void init(String id) {
    ExpansionFileBackend backend = (ExpansionFileBackend) backends.get(id);

    if (backend != null) {
      FrameworkWrapper.getActivity().runOnUiThread(new ExpansionInitTask(backend));
    }
  }

  public static void registerBackendListener(IDialogBackendListener listener) {
    if (!backendListeners.contains(listener)) {
      backendListeners.add(listener);
    }
  }

  public static void unregisterBackendListener(IDialogBackendListener listener) {
    backendListeners.remove(listener);
  }

}
