/*
 * Turns a loaded list of snapshot metadata into CloudStorageManager events. Each entry's unique
 * name is collected and logged when debugLogs is on. When the entry is new, or not older than the
 * copy cached in the owner's snapshotMetadatas, a frozen copy replaces the cache and a create
 * event without contents fires. After the loop the buffer is released, and every name, in buffer
 * order, goes out in one load success; an unsuccessful task fires a load failure. b starts a given
 * Intent with SignInManager's sign-in request code.
 */
package com.hg.framework;

import android.content.Intent;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.tasks.Task;
import com.hg.framework.manager.CloudStorageManager;

import java.util.ArrayList;

final class SnapshotsLoadedListener implements s1.d_2, s1.f_2
{
	final Object owner;

	@Override
	public final void a(Task task)
	{
		if (task.q() == true) {
			SnapshotMetadataBuffer snapshotsBuffer = (SnapshotMetadataBuffer) ((AnnotatedData) task.n()).get();
			ArrayList<String> displayNames = new ArrayList<String>();

			int snapshotsCount = snapshotsBuffer.getCount();
			for (int n = 0; n < snapshotsCount; ++n) {
				SnapshotMetadata snapshotMetadata = snapshotsBuffer.get(n);
				displayNames.add(snapshotMetadata.getUniqueName());

				// Debugging
				if (((CloudStorageBackendGooglePlay) owner).debugLogs == true) {
					StringBuilder message = new StringBuilder();
					message.append("CloudStorageBackendGooglePlay(");
					message.append(((CloudStorageBackendGooglePlay) owner).backendId);
					message.append("): onSnapshotsLoaded()\n");
					message.append("    ID: ");
					message.append(snapshotMetadata.getSnapshotId());
					message.append("\n");
					message.append("    Name: ");
					message.append(snapshotMetadata.getUniqueName());
					message.append("\n");
					message.append("    Description: ");
					message.append(snapshotMetadata.getDescription());
					message.append("\n");
					message.append("    Playtime: ");
					message.append(snapshotMetadata.getPlayedTime());
					message.append("\n");
					message.append("    Last Modified: ");
					message.append(snapshotMetadata.getLastModifiedTimestamp());
					message.append("\n");
					message.append("    Cover Image URL: ");
					message.append(snapshotMetadata.getCoverImageUri());

					FrameworkWrapper.logDebug(message.toString());
				}

				SnapshotMetadata existingSnapshotMetadata = (SnapshotMetadata) ((CloudStorageBackendGooglePlay) owner).snapshotMetadatas.get(snapshotMetadata.getUniqueName());
				// Example: with a cached timestamp of 500, a loaded 500 or 700 replaces the cache
				// and fires; a loaded 400 keeps the cache and fires nothing, yet the name is still
				// listed.
				if ((existingSnapshotMetadata == null) || (existingSnapshotMetadata.getLastModifiedTimestamp() <= snapshotMetadata.getLastModifiedTimestamp())) {
					((CloudStorageBackendGooglePlay) owner).snapshotMetadatas.put(snapshotMetadata.getUniqueName(), (SnapshotMetadata) snapshotMetadata.freeze());
					// Contents are null because only metadata was loaded; played time is converted
					// from milliseconds to whole seconds.
					CloudStorageManager.fireCreateNativeSnapshot(((CloudStorageBackendGooglePlay) owner).backendId, snapshotMetadata.getUniqueName(), snapshotMetadata.getDescription(), snapshotMetadata.getPlayedTime() / 1000, snapshotMetadata.getLastModifiedTimestamp(), null);
				}
			}

			// Released only after every entry has been read; the names were already copied into
			// displayNames as strings, so they outlive the buffer.
			snapshotsBuffer.release();

			String[] displayNamesArr = displayNames.toArray(new String[displayNames.size()]);
			CloudStorageManager.fireOnLoadSnapshotsSuccess(((CloudStorageBackendGooglePlay) owner).backendId, displayNamesArr);
		}
		else {
			CloudStorageManager.fireOnLoadSnapshotsFailure(((CloudStorageBackendGooglePlay) owner).backendId);
		}
	}

	public SnapshotsLoadedListener(Object psOwner)
	{
		super();
		this.owner = psOwner;
	}

	@Override
	public final void b(Object result)
	{
		Intent intent = (Intent) result;
		int requestCode = SignInManager.getInstance().getSignInRequestCode();
		FrameworkWrapper.getActivity().startActivityForResult(intent, requestCode);
	}
}
