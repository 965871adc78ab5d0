/*
 * Connects the framework's cloud-save calls to Google Play Games snapshots and reports every
 * outcome back through CloudStorageManager events tagged with backendId. init must run first: it
 * obtains the Play Services connection from SignInManager and registers for activity results, and
 * dispose undoes both. Each request method passes the connection to SnapshotRequests; a null Task
 * sends the call to login() instead, otherwise callback objects that receive this backend and the
 * snapshot name are attached to the Task. The four name-keyed maps are package-visible state:
 * saves and conflict resolution read them and return early when an entry is absent, deleteSnapshot
 * removes entries, and sign-out clears them all.
 */
package com.hg.framework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.hg.framework.manager.CloudStorageBackend;
import com.hg.framework.manager.CloudStorageManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import playservices.PlayServicesConnection;
import playservices.PlayServicesListener;

/**
 * Implements the CloudStorage backend using the Google Play Services.
 * 
 */
public class CloudStorageBackendGooglePlay implements CloudStorageBackend, PlayServicesListener, IActivityResultListener {
	
	/**
	 * Id passed to every CloudStorageManager.fire* call so events reach the handler that created
	 * this backend.
	 */
	String backendId;
	boolean debugLogs;
	/**
	 * Handle from PluginRegistry.registerActivityResultListener in init; dispose needs it to
	 * unregister.
	 */
	int listenerId;
	
	/**
	 * Null until init and again after dispose; isCloudStorageAvailable and login both test it
	 * before use.
	 */
	private PlayServicesConnection snapshotsClient = null;
	
	// UniqueName -> SnapshotId
	HashMap uniqueNames = new HashMap();

	// UniqueName -> SnapshotContent
	HashMap snapshotContents = new HashMap();

	// UniqueNames -> Snapshot
	HashMap snapshots = new HashMap();

	// UniqueNames -> SnapshotMetadata
	HashMap snapshotMetadatas = new HashMap();
	
	
	/**
	 * Creates a new CloudStorageBackend that uses the Google Play Games services.
	 * @param backendId the handler id for events
	 * @param meta parameters from the configuration file 
	 */
	public CloudStorageBackendGooglePlay(String backendId, HashMap meta) {
		this.backendId = backendId;
		// Verbose logging is opt-in through googleplay.debug.logs and defaults to false.
		this.debugLogs = FrameworkWrapper.getBooleanProperty("googleplay.debug.logs", meta, false);
		// Both SignInManager flags are static and are only ever set to true here, never cleared,
		// so once any backend's config asks for them they stay set for the whole process.
		if (FrameworkWrapper.getBooleanProperty("googleplay.request.game.api", meta, false)) {
			SignInManager.silentSignIn = true;
		}
		
		if (FrameworkWrapper.getBooleanProperty("googleplay.request.cloud.api", meta, false)) {
			SignInManager.showPopup = true;
		}
	}

	@Override
	public void dispose() {
		PluginRegistry.unregisterActivityResultListener(listenerId);
		SignInManager.getInstance().unregisterListener(this);
		this.snapshotsClient = null;
	}

	@Override
	public void init() {
		// register for play services callbacks
		this.snapshotsClient = SignInManager.getInstance().registerListener(this);
		// Registration happens after the connection is stored, so activity results never reach a
		// backend without its client.
		listenerId = PluginRegistry.registerActivityResultListener(this);
	}

	@Override
	public boolean isCloudStorageAvailable() {
		// A stored connection alone is not enough; the connection must also report a signed-in
		// user.
		return snapshotsClient != null && snapshotsClient.isSignedIn();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void deleteSnapshot(final String snapshotName) {
		if (debugLogs) {
			FrameworkWrapper.logDebug("CloudStorageBackendGooglePlay(" + backendId + "): deleteSnapshot()\n" +
				"    SnapshotIdentifier: " + snapshotName + "\n" + 
				"    Thread: " + FrameworkWrapper.getThreadInfo()
			);
		}

		// The cached metadata and snapshot are dropped before the request is sent; if the name was
		// never cached, null metadata is passed on to SnapshotRequests.
		SnapshotMetadata metadata = (SnapshotMetadata)snapshotMetadatas.remove(snapshotName);
		snapshots.remove(snapshotName);

		Task result = SnapshotRequests.deleteSnapshot(snapshotsClient, metadata);
		// A null Task means the request could not be issued, so a sign-in is started instead of
		// reporting an error.
		if (result == null) {
			login();
		} else {
			result.d(new DeleteSnapshotCallback(this, snapshotName));
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void loadSnapshots(boolean forceReload) {
		if (debugLogs) {
			FrameworkWrapper.logDebug("CloudStorageBackendGooglePlay(" + backendId + "): loadSnapshots()\n" +
				"    Force reload: " + (forceReload ? "true" : "false") + "\n" + 
				"    Thread: " + FrameworkWrapper.getThreadInfo()
			);
		}
		Task result = SnapshotRequests.loadSnapshots(snapshotsClient, forceReload);
		if (result == null) {
			login();
		} else {
			result.b(FrameworkWrapper.getActivity(), new SnapshotsLoadedListener(this));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void openSnapshot(final String snapshotName, final boolean createIfNotExists) {
		if (debugLogs) {
			FrameworkWrapper.logDebug("CloudStorageBackendGooglePlay(" + backendId + "): loadSnapshot()\n" +
				"    FileName: " + snapshotName + "\n" + 
				"    CreateIfNotExists: " + (createIfNotExists ? "true" : "false") + "\n" + 
				"    Thread: " + FrameworkWrapper.getThreadInfo()
			);
		}

		Task result = SnapshotRequests.openSnapshot(snapshotsClient, snapshotName, createIfNotExists);
		if (result == null) {
			login();
		} else {
			// All three callbacks are attached to the same Task, and each receives this backend so
			// it can reach the maps and backendId.
			result.f(new OpenSnapshotErrorListener(this, snapshotName));
			result.d(new OpenSnapshotCompleteListener(this));
			result.k(new OpenSnapshotContinuation(this, createIfNotExists, snapshotName));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void resolveSnapshotConflict(String snapshotName, String conflictId, String description, long duration, byte[] data) {
		if (debugLogs) {
			FrameworkWrapper.logDebug("CloudStorageBackendGooglePlay(" + backendId + "): resolveSnapshotConflict()\n" +
				"    Snapshot Identifier: " + snapshotName + "\n" + 
				"    Conflict Identifier: " + conflictId + "\n" + 
				"    Description: " + description + "\n" + 
				"    Duration: " + duration + "\n" + 
				"    Data Size: " + (data == null ? ("<null>") : (data.length)) + "\n" + 
				"    Thread: " + FrameworkWrapper.getThreadInfo()
			);
		}

		// Resolving needs the contents and unique name cached for this name by an earlier open;
		// without them, or without a signed-in user, it returns silently and fires no event.
		SnapshotContents snapshotContent = (SnapshotContents)snapshotContents.get(snapshotName);
		String uniqueName = (String)uniqueNames.get(snapshotName);
		if (!isCloudStorageAvailable() || snapshotContent == null || uniqueName == null) {
			return;
		}

		// The resolved data goes into the cached contents object, which is then passed to
		// resolveConflict2 together with the metadata change.
		snapshotContent.writeBytes(data);
		
		SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();
		builder.setDescription(description);
		// Duration arrives in seconds and Play Games stores milliseconds, e.g. 90 becomes 90000;
		// fireConflictEvents divides by 1000 on the way back.
		builder.setPlayedTimeMillis(duration * 1000);

		// add cover image to metadata
		try {
			// The cover is a PNG in the app's files directory; slashes and backslashes in the name
			// are replaced after the prefix is added, e.g. "slot/1" gives "_snapshot_slot_1.png",
			// so the name never reaches into a subdirectory.
			final String coverFileName = "_snapshot_" + snapshotName + ".png";
			File dir = FrameworkWrapper.getActivity().getFilesDir();
			if (dir != null) {
				String coverFile = coverFileName.replace("/", "_").replace("\\", "_");
				Bitmap bitmap = BitmapFactory.decodeFile(dir.getAbsolutePath() + "/" + coverFile);
				if (bitmap != null) {
					builder.setCoverImage(bitmap);
				}
			}
		} catch (Throwable t) {
			// Any failure while loading the cover is logged and ignored, so the resolve goes ahead
			// without a cover image.
			FrameworkWrapper.logDebug("    Failed to update cover image: " + t.getMessage());
		}

		SnapshotMetadataChange snapshotMetaData = builder.build();

		Task result2 =
				SnapshotRequests.resolveConflict2(snapshotsClient, conflictId, uniqueName, snapshotMetaData, snapshotContent);
		
		if (result2 == null) {
			login();
			return;
		}
		result2.f(new ResolveConflictErrorListener(this, snapshotName));
		result2.d(new OpenSnapshotFailureListener(this, snapshotName));

	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public void saveSnapshot(String snapshotName, String description, long duration, byte[] data) {
		if (debugLogs) {
			FrameworkWrapper.logDebug("CloudStorageBackendGooglePlay(" + backendId + "): saveSnapshot()\n" +
				"    SnapshotIdentifier: " + snapshotName + "\n" + 
				"    Description: " + description + "\n" + 
				"    Duration: " + duration + "\n" + 
				"    DataSize: " + (data == null ? ("<null>") : (data.length)) + "\n" + 
				"    Thread: " + FrameworkWrapper.getThreadInfo()
			);
		}

		// Saving needs a signed-in user and a Snapshot object cached under this name by an earlier
		// open; otherwise it returns with no event.
		if (!isCloudStorageAvailable()) {
			return;
		}
		
		Snapshot snapshot = (Snapshot)snapshots.get(snapshotName);
		if (null == snapshot) {
			return;
		}
		
		SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();
		builder.setDescription(description);
		// Seconds are converted to milliseconds here as well, e.g. 45 becomes 45000.
		builder.setPlayedTimeMillis(duration * 1000);
		
		// add cover image to metadata
		try {
			final String coverFileName = "_snapshot_" + snapshotName + ".png";
			File dir = FrameworkWrapper.getActivity().getFilesDir();
			if (dir != null) {
				String coverFile = coverFileName.replace("/", "_").replace("\\", "_");
				// A missing or unreadable file makes decodeFile return null, and the cover is
				// simply left unset.
				Bitmap bitmap = BitmapFactory.decodeFile(dir.getAbsolutePath() + "/" + coverFile);
				if (bitmap != null) {
					builder.setCoverImage(bitmap);
				}
			}
		} catch (Throwable t) {
			FrameworkWrapper.logDebug("    Failed to update cover image: " + t.getMessage());
		}

		SnapshotMetadataChange snapshotMetaData = builder.build();

		Task result = SnapshotRequests.commitSnapshot(snapshotsClient, snapshot, snapshotMetaData, data);
		if (result == null) {
			login();
		} else {
			result.b(FrameworkWrapper.getActivity(), new SaveSnapshotListener(this, snapshotName));
		}
	}

	@SuppressWarnings("deprecation")
	public void saveSnapshot(String snapshotName, String description, long duration, byte[] coverImage, byte[] data) {
		if (debugLogs) {
			FrameworkWrapper.logDebug("CloudStorageBackendGooglePlay(" + backendId + "): saveSnapshot()\n" +
				"    SnapshotIdentifier: " + snapshotName + "\n" + 
				"    Description: " + description + "\n" + 
				"    Duration: " + duration + "\n" + 
				"    DataSize: " + (data == null ? ("<null>") : (data.length)) + "\n" + 
				"    Thread: " + FrameworkWrapper.getThreadInfo()
			);
		}

		if (!isCloudStorageAvailable()) {
			return;
		}
		
		Snapshot snapshot = (Snapshot)snapshots.get(snapshotName);
		if (null == snapshot) {
			return;
		}
		
		SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();
		builder.setDescription(description);
		builder.setPlayedTimeMillis(duration * 1000);
		
		// add cover image (encoded image bytes) to metadata
		try {
			// A null coverImage throws on .length; the catch below logs it and the save continues
			// without a cover.
			Bitmap bitmap = BitmapFactory.decodeByteArray(coverImage, 0, coverImage.length);
			if (bitmap != null) {
				builder.setCoverImage(bitmap);
			}
		} catch (Throwable t) {
			FrameworkWrapper.logDebug("    Failed to update cover image: " + t.getMessage());
		}

		SnapshotMetadataChange snapshotMetaData = builder.build();

		Task result = SnapshotRequests.commitSnapshot(snapshotsClient, snapshot, snapshotMetaData, data);
		if (result == null) {
			login();
		} else {
			result.b(FrameworkWrapper.getActivity(), new SaveSnapshotWithCoverListener(this, snapshotName));
		}
	}

	@Override
	public void login() {
		// Without a connection (before init or after dispose) no sign-in is tried and the login
		// failure event fires at once.
		if (snapshotsClient != null) {
			snapshotsClient.signIn();
		} else {
			CloudStorageManager.fireOnLoginFailure(backendId);
		}
	}

	@Override
	public void logout() {
		// nothing to do
	}

	@SuppressWarnings("deprecation")
	@Override
	public void requestCoverImage(String snapshotName) {
		// Only a cached cover URI is loaded asynchronously; in every other case the native side is
		// told right away that there is no cover by passing null.
		SnapshotMetadata metadata = (SnapshotMetadata)snapshotMetadatas.get(snapshotName);
		if (metadata != null && metadata.getCoverImageUri() != null) {
			ImageManager manager = ImageManager.create(FrameworkWrapper.getActivity());
			manager.loadImage(new CoverImageCallback(this, snapshotName), metadata.getCoverImageUri());
		} else {
			CloudStorageManager.fireCreateNativeCoverImage(backendId, snapshotName, null);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void showSnapshots(String title, boolean allowAdd, boolean allowDelete) {
		// The picker's outcome returns through onActivityResult once the activity closes.
		Task result = SnapshotRequests.selectSnapshotIntent(snapshotsClient, title, allowAdd, allowDelete);
		if (result == null) {
			login();
		} else {
			result.b(FrameworkWrapper.getActivity(), new SnapshotUiListener(this));
		}
	}
	
	/**
	 * Fires native events for both sides of a conflict in a fixed order: local data, then server
	 * data, then the conflict event, so both sides exist natively before the conflict is reported.
	 * Played time goes from milliseconds to seconds, e.g. 125500 becomes 125. If reading a side's
	 * contents throws IOException or NullPointerException, that side is sent with null data and
	 * the events still fire.
	 */
	static void fireConflictEvents(CloudStorageBackendGooglePlay gpBackend, SnapshotsClient.SnapshotConflict result, String uniqueName) {
		String backendId = gpBackend.backendId;
		
		// init local data
		String conflictId = result.getConflictId();
		Snapshot local = result.getConflictingSnapshot();
		SnapshotMetadata meta = local.getMetadata();
		
		String desc = meta.getDescription();
		long duration = meta.getPlayedTime();
		long mtime = meta.getLastModifiedTimestamp();
		
		byte[] data = null;
		try {
			data = local.getSnapshotContents().readFully();
		} catch (IOException x) {
			FrameworkWrapper.logError("    Failed to load local snapshot data");
			data = null;
		} catch (NullPointerException x) {
			FrameworkWrapper.logError("    Failed to load local snapshot data:" + x.getMessage());
			data = null;
		}
		
		// create native conflict data
		CloudStorageManager.fireCreateNativeConflictDataLocal(backendId, conflictId, uniqueName, desc, duration / 1000, mtime, data);

		// init server data
		Snapshot server = result.getSnapshot();
		meta = server.getMetadata();
		
		desc = meta.getDescription();
		duration = meta.getPlayedTime();
		mtime = meta.getLastModifiedTimestamp();

		data = null;
		try {
			data = server.getSnapshotContents().readFully();
		} catch (IOException x) {
			FrameworkWrapper.logError("    Failed to load local snapshot data");
			data = null;
		} catch (NullPointerException x) {
			FrameworkWrapper.logError("exeption: " + x.getMessage());
			data = null;
		}

		// create native conflict data
		CloudStorageManager.fireCreateNativeConflictDataRemote(backendId, conflictId, uniqueName, desc, duration / 1000, mtime, data);

		// fire conflict event
		CloudStorageManager.fireOnOpenSnapshotConflict(backendId, uniqueName, result.getConflictId());
		
	}
	
	/**
	 * Settles a conflict by writing zero bytes, an empty description and zero played time, using
	 * the server snapshot's id as the snapshot to resolve.
	 */
	static void resolveConflictWithEmptySnapshot(CloudStorageBackendGooglePlay gpBackend, SnapshotsClient.SnapshotConflict result) {
		// resolve conflict with an empty snapshot with 0L playtime and an empty description
		String snapshotId = result.getSnapshot().getMetadata().getSnapshotId();
		String conflictId = result.getConflictId();
		SnapshotContents snapshotContents = result.getResolutionSnapshotContents();
		snapshotContents.writeBytes(new byte[0]);
		SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();
		builder.setDescription("");
		builder.setPlayedTimeMillis(0);
		SnapshotMetadataChange snapshotMetaData = builder.build();
		
		Task result2 = 
			SnapshotRequests.resolveConflict2(gpBackend.snapshotsClient, conflictId, snapshotId, snapshotMetaData, snapshotContents);
		// A null Task again falls back to a sign-in, and no resolution callbacks are attached.
		if (result2 == null) {
			gpBackend.login();
		} else {
			result2.f(new OpenSnapshotFailureCallback(gpBackend, snapshotId));
			result2.d(new ResolveCreateConflictListener(gpBackend, result, snapshotId));
		}
	}
	
	//--------------------------------------------------------------------------
	// PlayServicesListener
	//--------------------------------------------------------------------------
	
	@Override
	public void onSignInSuccessful(GoogleSignInAccount account) {
		CloudStorageManager.fireOnLoginSuccess(backendId);
	}

	@Override
	public void onSignInFailed() {
		CloudStorageManager.fireOnLoginFailure(backendId);
	}

	@Override
	public void onSignOutSuccessful() {
		// Clearing all four caches means later saves and resolves find nothing and return early
		// until new opens fill the caches again under the current account.
		uniqueNames.clear();
		snapshotContents.clear();
		snapshots.clear();
		snapshotMetadatas.clear();
	}
	
	@Override
	public void onPlayServicesWillStop() {
	}
	
	//--------------------------------------------------------------------------
	// IActivityResultListener
	//--------------------------------------------------------------------------

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The closed event fires for every activity result, whatever requestCode or resultCode it
		// has, before the result is examined.
		CloudStorageManager.fireOnSnapshotUIClosed(backendId);
		if (resultCode == Activity.RESULT_OK) {
			if (intent == null) {
				return;
			}

			// Only an OK result carrying snapshot metadata creates a native snapshot; a
			// new-snapshot request and all other results end after the closed event.
			if (intent.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {
				// Load a snapshot.
				SnapshotMetadata snapshotMetadata = (SnapshotMetadata) intent.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);
				if (snapshotMetadata == null) {
					return;
				}

				String uniqueName = snapshotMetadata.getUniqueName();
				String desc = snapshotMetadata.getDescription();
				long duration = snapshotMetadata.getPlayedTime();
				long mtime = snapshotMetadata.getLastModifiedTimestamp();

				// create native snapshot
				CloudStorageManager.fireCreateNativeSnapshot(backendId, uniqueName, desc, duration / 1000, mtime, null);

				// fire event
				CloudStorageManager.fireOnSnapshotSelected(backendId, uniqueName, false);
			} else if (intent.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW)) {
				// ignored
				return;
			}
		}
		
	}

	public void onClosedUI() {
		// nothing to do
	}

}
