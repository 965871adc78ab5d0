/*
 * Keeps cloud storage backends keyed by a string id, builds each one by reflection, and forwards
 * login, logout and snapshot operations to them on the activity's UI thread. The snapshot
 * operations are show, open, delete, load, save, cover image and conflict resolution. Results flow
 * back through the fire methods, which call NativeMessageHandler with the callback object id set
 * by configure and a fixed integer method id from 0 to 18. Snapshot and cover image data travel as
 * a string array plus an optional byte array. Calls for an unknown id are dropped, and
 * isCloudStorageAvailable answers false for one.
 */
package com.hg.framework.manager;

import android.app.Activity;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.NativeMessageHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class CloudStorageManager {
	
	/**
	 * Target object for every callback; it stays 0 until configure is called.
	 */
	private static int callbackId = 0;
	/**
	 * Maps a backend id to its CloudStorageBackend; create adds entries and dispose removes them.
	 */
	private static HashMap backends = new HashMap();
	
	/** Creates a cloud storage backend. */
	public static boolean create(String id, String classBackend, HashMap options) {
		CloudStorageBackend backend = null;
		
		// Create class object via reflections
		try {
			Class clazz = Class.forName(classBackend);
			Constructor constructor = clazz.getConstructor(String.class, HashMap.class);
			backend = (CloudStorageBackend) constructor.newInstance(id, options);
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
			backends.put(id, backend);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Sets the id of the callback object. All callbacks including results of async calls will be fired
	 * on that object.
	 */
	public static void configure(int callbackId) {
		CloudStorageManager.callbackId = callbackId;
	}
	
	/** @see CloudStorageBackend#init */
	public static void init(String id) {
		// The backend is looked up now and captured, so the queued init still runs even if this id
		// is disposed before the UI thread gets to it.
		final CloudStorageBackend backend = (CloudStorageBackend) backends.get(id);
		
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
	
	/** @see CloudStorageBackend#dispose */
	public static void dispose(String id) {
		// Removing the entry first makes later calls for this id no-ops before the queued dispose
		// runs.
		final CloudStorageBackend backend = (CloudStorageBackend) backends.remove(id);
		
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
	
	/** @see CloudStorageBackend#login() */
	public static void login(String id) {
		final CloudStorageBackend backend = (CloudStorageBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.login();
			}
		});
	}
	
	/** @see CloudStorageBackend#logout() */
	public static void logout(String id) {
		final CloudStorageBackend backend = (CloudStorageBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.logout();
			}
		});
	}
	
	/** @see CloudStorageBackend#showSnapshots(String, boolean, boolean) */
	public static void showSnapshots(String id, String title, boolean allowAdd, boolean allowDelete) {
		final CloudStorageBackend backend = (CloudStorageBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		final String titleFinal = title;
		final boolean allowAddFinal = allowAdd;
		final boolean allowDeleteFinal = allowDelete;
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.showSnapshots(titleFinal, allowAddFinal, allowDeleteFinal);
			}
		});
	}
	
	/** @see CloudStorageBackend#openSnapshot(String, boolean) */
	public static void openSnapshot(String id, final String snapshotId, final boolean createIfNotFound) {
		// The parameters are declared final in the signature, so no local copies are needed for
		// the Runnable.
		final CloudStorageBackend backend = (CloudStorageBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.openSnapshot(snapshotId, createIfNotFound);
			}
		});
	}
	
	/** @see CloudStorageBackend#deleteSnapshot(String) */
	public static void deleteSnapshot(String id, String snapshotId) {
		final CloudStorageBackend backend = (CloudStorageBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		final String snapshotIdFinal = snapshotId;
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.deleteSnapshot(snapshotIdFinal);
			}
		});
	}
	
	/** @see CloudStorageBackend#loadSnapshots(boolean) */
	public static void loadSnapshots(String id, boolean reloadAll) {
		final CloudStorageBackend backend = (CloudStorageBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		final boolean reloadAllFinal = reloadAll;
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.loadSnapshots(reloadAllFinal);
			}
		});
	}
	
	/** @see CloudStorageBackend#saveSnapshot(String, String, long, byte[]) */
	public static void saveSnapshot(String id, String snapshotId, String description, long progressValue, byte[] imageData) {
		final CloudStorageBackend backend = (CloudStorageBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		final String snapshotIdFinal = snapshotId;
		final String descriptionFinal = description;
		final long progressValueFinal = progressValue;
		// The array reference is captured, not copied, so changes the caller makes to it before
		// the UI thread runs are seen by the backend.
		final byte[] imageDataFinal = imageData;
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.saveSnapshot(snapshotIdFinal, descriptionFinal, progressValueFinal, imageDataFinal);
			}
		});
	}
	
	/** @see CloudStorageBackend#requestCoverImage(String) */
	public static void requestCoverImage(String id, String imageId) {
		final CloudStorageBackend backend = (CloudStorageBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		final String imageIdFinal = imageId;
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				backend.requestCoverImage(imageIdFinal);
			}
		});
	}
	
	/** @see CloudStorageBackend#isCloudStorageAvailable() */
	public static boolean isCloudStorageAvailable(String id) {
		// Answered synchronously on the caller's thread; an unknown id gives false.
		CloudStorageBackend backend = (CloudStorageBackend) backends.get(id);
		
		if (backend == null) {
			return false;
		}
		
		return backend.isCloudStorageAvailable();
	}
	
	/** @see CloudStorageBackend#resolveSnapshotConflict(String, String, String, long, byte[]) */
	public static void resolveSnapshotConflict(String id, String metaId, String snapshotId, String description, long progress, byte[] imageData) {
		final CloudStorageBackend backend = (CloudStorageBackend) backends.get(id);
		
		if (backend == null) {
			return;
		}
		
		final String metaIdFinal = metaId;
		final String snapshotIdFinal = snapshotId;
		final String descriptionFinal = description;
		final long progressFinal = progress;
		// The image bytes are passed by reference, not copied, like in saveSnapshot.
		final byte[] imageDataFinal = imageData;
		
		Activity activity = FrameworkWrapper.getActivity(); 
		activity.runOnUiThread(new Runnable() {
			public void run() {
				backend.resolveSnapshotConflict(metaIdFinal, snapshotIdFinal, descriptionFinal, progressFinal, imageDataFinal);
			}
		});
	}
	
	// -----------------------------------------------------------------------
	// The second argument is the callback method id expected by native code.
	
	public static void fireOnLoginSuccess(String id) {
		
		// The method ids here are plain literals, not enum ordinals, so each fire method carries
		// its own number: login success 0, login failure 1, logout success 2.
		NativeMessageHandler.fireNativeCallback(
				callbackId, 
				0,
				id);
		
	}
	
	public static void fireOnLoginFailure(String id) {
		
		NativeMessageHandler.fireNativeCallback(
				callbackId, 
				1,
				id);
		
	}
	
	public static void fireOnLogoutSuccess(String id) {
		
		NativeMessageHandler.fireNativeCallback(
				callbackId, 
				2,
				id);
		
	}
	
	public static void fireOnSnapshotUIClosed(String id) {

		// Sends null instead of a parameter array; the load-failure callback with id 5 does the
		// same.
		NativeMessageHandler.fireNativeCallback(
				callbackId,
				3,
				id,
				null);
		
	}
	
	public static void fireOnLoadSnapshotsSuccess(String id, String[] snapshotIds) {

		// The snapshot ids become the parameter array unchanged, so native code receives them in
		// the order the backend supplied.
		NativeMessageHandler.fireNativeCallback(
				callbackId,
				4,
				id,
				snapshotIds);

	}
	
	public static void fireOnLoadSnapshotsFailure(String id) {

		NativeMessageHandler.fireNativeCallback(
				callbackId,
				5,
				id,
				null);

	}
	
	public static void fireOnOpenSnapshotSuccess(String id, String metaId, boolean created) {

		// The created flag becomes "1" or "0"; for example, a newly created metaId "m" gives {"m",
		// "1"}.
		NativeMessageHandler.fireNativeCallback(
				callbackId,
				6,
				id,
				new String[] { metaId, created ? "1" : "0" });
		
	}
	
	public static void fireOnOpenSnapshotFailure(String id, String metaId) {

		NativeMessageHandler.fireNativeCallback(
				callbackId,
				7,
				id,
				new String[] { metaId });
		
	}
	
	public static void fireOnOpenSnapshotConflict(String id, String pLocalId, String pRemoteId) {

		// The local id comes first and the remote id second.
		NativeMessageHandler.fireNativeCallback(
				callbackId,
				8,
				id,
				new String[] { pLocalId, pRemoteId });
		
	}
	
	public static void fireOnSaveSnapshotSuccess(String id, String metaId) {

		NativeMessageHandler.fireNativeCallback(
				callbackId,
				9,
				id,
				new String[] { metaId });
		
	}
	
	public static void fireOnSaveSnapshotFailure(String id, String metaId) {

		NativeMessageHandler.fireNativeCallback(
				callbackId,
				10,
				id,
				new String[] { metaId });
		
	}
	
	public static void fireOnDeleteSnapshotSuccess(String id, String metaId) {

		NativeMessageHandler.fireNativeCallback(
				callbackId,
				11,
				id,
				new String[] { metaId });
		
	}
	
	public static void fireOnDeleteSnapshotFailure(String id, String metaId) {

		NativeMessageHandler.fireNativeCallback(
				callbackId,
				12,
				id,
				new String[] { metaId });
		
	}
	
	public static void fireOnSnapshotSelected(String id, String metaId, boolean selected) {
		
		// The selected flag uses the same "1"/"0" encoding; id 14 below does as well.
		NativeMessageHandler.fireNativeCallback(
				callbackId,
				13,
				id,
				new String[] { metaId, selected ? "1" : "0" });
		
	}
	
	public static void fireOnPendingSnapshotReceived(String id, String metaId, boolean selected) {
		
		NativeMessageHandler.fireNativeCallback(
				callbackId,
				14,
				id, 
				new String[] {metaId, selected ? "1" : "0"});
		
	}
	
	public static void fireCreateNativeSnapshot(String id, String metaId, String description, long progress, long modified, byte[] imageData) {
		
		// Progress and modified are sent as decimal strings, so a progress of 250 becomes "250".
		// The image bytes go as a separate argument, not inside the string array.
		NativeMessageHandler.fireNativeCallback(
				callbackId,
				15,
				id, 
				new String[] { metaId, description, String.valueOf(progress), String.valueOf(modified)},
				imageData);
		
	}
	
	public static void fireCreateNativeCoverImage(String id, String imageId, byte[] imageData) {
		
		// The cover image id travels as the only string, with the raw image bytes alongside.
		NativeMessageHandler.fireNativeCallback(
				callbackId,
				16,
				id, 
				new String[] {imageId},
				imageData);
		
	}
	
	public static void fireCreateNativeConflictDataRemote(String id, String metaId, String description, String imageId, long progress, long modified, byte[] imageData) {
		
		// Remote conflict data uses id 18, while the local variant below uses 17, so the ids do
		// not follow the order of the methods here. Both send the same five strings plus the image
		// bytes.
		NativeMessageHandler.fireNativeCallback(
				callbackId,
				18,
				id, 
				new String[] {metaId, description, imageId, String.valueOf(progress), String.valueOf(modified)},
				imageData);
		
	}
	
	public static void fireCreateNativeConflictDataLocal(String id, String metaId, String description, String imageId, long progress, long modified, byte[] imageData) {
		
		NativeMessageHandler.fireNativeCallback(
				callbackId,
				17,
				id, 
				new String[] {metaId, description, imageId, String.valueOf(progress), String.valueOf(modified)},
				imageData);
		
	}

}
