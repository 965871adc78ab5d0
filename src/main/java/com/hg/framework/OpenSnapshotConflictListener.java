/*
 * Works on the owner's shared maps snapshotContents, uniqueNames and snapshots, all keyed by the
 * caller's name. A result that is again a conflict refreshes the stored resolution data and fires
 * conflict events once more. A plain result stores the opened snapshot and reports an open success
 * that is never flagged as a new snapshot.
 */
package com.hg.framework;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;
import com.hg.framework.manager.CloudStorageManager;

/**
 * Completes a pending conflict for name. Another conflict replaces the conflict id and contents
 * stored for that name; an opened snapshot drops them.
 */
final class OpenSnapshotConflictListener implements s1.d_2
{
	final CloudStorageBackendGooglePlay owner;
	final String name;

	OpenSnapshotConflictListener(CloudStorageBackendGooglePlay psOwner, String psName)
	{
		this.owner = psOwner;
		this.name = psName;
	}

	@Override
	public final void a(Task task)
	{
		SnapshotsClient.DataOrConflict resultObject = (SnapshotsClient.DataOrConflict) task.n();

		if (resultObject.isConflict() == true) {
			owner.snapshotContents.put(this.name, resultObject.getConflict().getResolutionSnapshotContents());
			owner.uniqueNames.put(this.name, resultObject.getConflict().getConflictId());
			CloudStorageBackendGooglePlay.fireConflictEvents(owner, resultObject.getConflict(), this.name);
		}
		else {
			owner.snapshotContents.remove(this.name);
			owner.uniqueNames.remove(this.name);
			// Stored under the caller's name, not the snapshot's own unique name, so later lookups
			// must use that name.
			owner.snapshots.put(this.name, (Snapshot) resultObject.getData());
			CloudStorageManager.fireOnOpenSnapshotSuccess(owner.backendId, this.name, false);
		}
	}
}
