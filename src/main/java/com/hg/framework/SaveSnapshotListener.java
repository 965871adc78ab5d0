/*
 * Reports the outcome of saving the snapshot stored under name. On success the result of task.n()
 * is treated as the saved SnapshotMetadata and logged when debugLogs is on. The entry for name is
 * then removed from the owner's snapshots map and a save success fires. Otherwise a save failure
 * fires and the map is left as it was.
 */
package com.hg.framework;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Task;
import com.hg.framework.manager.CloudStorageManager;

final class SaveSnapshotListener implements s1.d_2
{
	final CloudStorageBackendGooglePlay owner;
	final String name;

	@Override
	public final void a(Task task)
	{
		if (task.q() == true) {
			SnapshotMetadata snapshotMetadata = (SnapshotMetadata) task.n();

			// Debugging
			if (owner.debugLogs == true) {
				StringBuilder message = new StringBuilder();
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
				message.append("\n");

				FrameworkWrapper.logDebug(message.toString());
			}

			// After a successful save the name has no entry in snapshots until an open listener,
			// such as OpenSnapshotContinuation, stores one again.
			owner.snapshots.remove(this.name);

			CloudStorageManager.fireOnSaveSnapshotSuccess(owner.backendId, this.name);
		}
		else {
			CloudStorageManager.fireOnSaveSnapshotFailure(owner.backendId, this.name);
		}
	}

	SaveSnapshotListener(CloudStorageBackendGooglePlay psOwner, String psName)
	{
		this.owner = psOwner;
		this.name = psName;
	}
}
