/*
 * Keeps a registry of dialog backends keyed by string id, each built by reflection in create from
 * a class name. init, dispose and sendDialogButtonPressed look up the backend and post a task to
 * the activity's UI thread, so they return before the backend acts. requestDialog and
 * checkShowDialog instead call the backend directly on the caller's thread and return its answer.
 * Button presses go back to native code through fireOnDialogButtonPressed, using the callback id
 * stored by configure.
 */
package com.hg.framework.manager;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.NativeMessageHandler;
import com.hg.framework.listener.IDialogBackendListener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

public class DialogManager {

  private static ArrayList backendListeners = new ArrayList();
  private static HashMap backends = new HashMap();
  /**
   * Callback id passed to NativeMessageHandler with every event fired here; it stays 0 until
   * configure sets it, so configure should run before any event is fired.
   */
  private static int callbackId;

  static {
    callbackId = 0;
  }

  /**
   * The class must have a public constructor taking (String, HashMap); any reflection failure is
   * printed and gives false with the registry unchanged, while a class that is not a DialogBackend
   * throws ClassCastException out of this method. A repeated id replaces the earlier backend
   * without disposing it.
   */
  public static boolean create(String id, String className, HashMap capabilities) {
    DialogBackend backend = null;

    try {
      backend = (DialogBackend) Class.forName(className).getConstructor(new Class[] { String.class, HashMap.class }).newInstance(new Object[] { id, capabilities });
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
    DialogManager.callbackId = callbackId;
  }

  public static void dispose(String id) {
    // Removing before posting means lookups by this id fail at once, even before the dispose task
    // runs on the UI thread; an unknown id does nothing.
    DialogBackend backend = (DialogBackend) backends.remove(id);

    if (backend != null) {
      FrameworkWrapper.getActivity().runOnUiThread(new DialogDisposeTask(backend));
    }
  }

  public static void fireOnDialogButtonPressed(String id, int buttonId) {
    // The 0 is the ordinal of CALLBACK_ON_DIALOG_BUTTON_PRESSED, and the button id travels as a
    // string, so button 3 arrives as the single argument "3".
    NativeMessageHandler.fireNativeCallback(callbackId, 0, id, new String[] { String.valueOf(buttonId) });
  }

  public static ArrayList getBackendListeners() {
    return backendListeners;
  }

  public static void init(String id) {
    DialogBackend backend = (DialogBackend) backends.get(id);

    if (backend != null) {
      FrameworkWrapper.getActivity().runOnUiThread(new InitDialogTask(backend));
    }
  }

  public static void registerBackendListener(IDialogBackendListener listener) {
    // contains compares with equals, so registering the same listener twice leaves one entry.
    if (!backendListeners.contains(listener)) {
      backendListeners.add(listener);
    }
  }

  public static boolean requestDialog(String id, int dialogType) {
    DialogBackend backend = (DialogBackend) backends.get(id);

    if (backend != null) {
      // dialogType is read as an ordinal of DialogRequestType, so 0 selects its first constant; a
      // value outside the range throws ArrayIndexOutOfBoundsException.
      return backend.requestDialog(DialogRequestType.values()[dialogType]);
    }

    return false;
  }

  public static boolean checkShowDialog(String id, int dialogType) {
    DialogBackend backend = (DialogBackend) backends.get(id);

    if (backend != null) {
      return backend.checkShowDialog(DialogRequestType.values()[dialogType]);
    }

    return false;
  }

  public static void sendDialogButtonPressed(String id, int buttonId) {
    DialogBackend backend = (DialogBackend) backends.get(id);
    if (backend != null) {
      FrameworkWrapper.getActivity().runOnUiThread(new DialogButtonPressTask(backend, buttonId));
    }
  }

  public static void unregisterBackendListener(IDialogBackendListener listener) {
    backendListeners.remove(listener);
  }

	public enum CallbackMethods {
	    /**
	     * Called when a dialog button was pressed.
	     * 
	     * args: int button id.
	     */
	    CALLBACK_ON_DIALOG_BUTTON_PRESSED;
	}
}
