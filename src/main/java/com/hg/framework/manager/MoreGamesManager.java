/*
 * Keeps more-games backends keyed by string id, each built by reflection in create. init,
 * displayMoreGames and dispose look up the backend and post a runnable to the activity's UI
 * thread, so each returns before the backend acts. Clicks on the play button are reported to
 * native code through NativeMessageHandler with the callback id stored by configure. Listeners
 * register in a list that keeps each one once.
 */
package com.hg.framework.manager;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.NativeMessageHandler;
import com.hg.framework.listener.IMoreGamesBackendListener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

public class MoreGamesManager {

  private static ArrayList backendListeners;
  private static HashMap backends;
  /**
   * Stays 0 until configure runs; fireOnPlayButtonClicked sends its current value.
   */
  private static int callbackId;

  static {
    backendListeners = new ArrayList();
    backends = new HashMap();
    callbackId = 0;
  }

  /**
   * Needs a public (String, HashMap) constructor; any reflection failure is printed and gives
   * false, and a duplicate id overwrites the earlier backend.
   */
  public static boolean create(String id, String className, HashMap capabilities) {
    MoreGamesBackend backend = null;

    try {
      backend =
          (MoreGamesBackend) Class.forName(className).getConstructor(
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
    MoreGamesManager.callbackId = callbackId;
  }

  public static void displayMoreGames(String id) {
    // The display task is queued on the UI thread, so nothing is shown when this returns; an
    // unknown id is ignored.
    MoreGamesBackend backend = (MoreGamesBackend) backends.get(id);

    if (backend != null) {
      FrameworkWrapper.getActivity().runOnUiThread(new MoreGamesDisplayRunnable(backend));
    }
  }

  public static void dispose(String id) {
    // The entry is removed before posting, so display and init calls by this id stop finding the
    // backend at once.
    MoreGamesBackend backend = (MoreGamesBackend) backends.remove(id);

    if (backend != null) {
      FrameworkWrapper.getActivity().runOnUiThread(new MoreGamesDisposeRunnable(backend));
    }
  }

  public static void fireOnPlayButtonClicked(String id) {
    // 0 is the ordinal of CALLBACK_ON_PLAY_BUTTON_CLICKED; only the backend id is sent.
    NativeMessageHandler.fireNativeCallback(callbackId, 0, id);
  }

  public static ArrayList getBackendListeners() {
    return backendListeners;
  }

  public static void init(String id) {
    MoreGamesBackend backend = (MoreGamesBackend) backends.get(id);

    if (backend != null) {
      FrameworkWrapper.getActivity().runOnUiThread(new MoreGamesInitRunnable(backend));
    }
  }

  public static void registerBackendListener(IMoreGamesBackendListener listener) {
    if (!backendListeners.contains(listener)) {
      backendListeners.add(listener);
    }
  }

  public static void unregisterBackendListener(IMoreGamesBackendListener listener) {
    backendListeners.remove(listener);
  }

	public enum CallbackMethods {
	    /**
	     * Called when a play button was clicked.
	     * 
	     * args: None.
	     */
	    CALLBACK_ON_PLAY_BUTTON_CLICKED;
	}
}
