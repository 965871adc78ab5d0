/*
 * Handles a completed task, logged as resolveSnapshotCreateConflict, for name. When task.q() is
 * true and the result is again a conflict, that conflict goes back to
 * resolveConflictWithEmptySnapshot. When task.q() is true and the result is plain data, the
 * snapshot is stored under name, read, announced to CloudStorageManager with its metadata, and
 * reported as an open with the new-snapshot flag set.
 */
package com.hg.framework;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;
import com.hg.framework.manager.CloudStorageManager;

import java.io.IOException;

final class ResolveCreateConflictListener implements s1.d_2
{
	final CloudStorageBackendGooglePlay owner;
	final SnapshotsClient.SnapshotConflict conflict;
	final String name;

	@Override
	public final void a(Task task)
	{
		if (owner.debugLogs == true) {
			StringBuilder message = new StringBuilder();
			message.append("CloudStorageBackendGooglePlay(");
			message.append(owner.backendId);
			message.append("): resolveSnapshotCreateConflict()\n");
			message.append("    Thread: ");
			FrameworkWrapper.logDebug(message.toString());
		}

		try {
			if (task.q() == true && ((SnapshotsClient.DataOrConflict) task.n()).isConflict() == true) {
				CloudStorageBackendGooglePlay.resolveConflictWithEmptySnapshot(owner, ((SnapshotsClient.DataOrConflict) task.n()).getConflict());
			}
			else if (task.q() == true) {
				Snapshot snapshot = (Snapshot) ((SnapshotsClient.DataOrConflict) task.n()).getData();
				// Stored before readFully, so a read failure below still leaves the snapshot in
				// snapshots while an open failure is reported.
				owner.snapshots.put(this.name, snapshot);
				byte[] contents = snapshot.getSnapshotContents().readFully();
				// Played time goes from milliseconds to whole seconds by integer division, as in
				// OpenSnapshotContinuation.
				CloudStorageManager.fireCreateNativeSnapshot(owner.backendId, snapshot.getMetadata().getUniqueName(), snapshot.getMetadata().getDescription(), snapshot.getMetadata().getPlayedTime() / 1000, snapshot.getMetadata().getLastModifiedTimestamp(), contents);
				CloudStorageManager.fireOnOpenSnapshotSuccess(owner.backendId, this.name, true);
			}
			// A failed task is reported once, by the OpenSnapshotFailureCallback that
			// resolveConflictWithEmptySnapshot adds beside this listener.
		}
		catch (IOException ex) {
			// reading the snapshot contents failed
			CloudStorageManager.fireOnOpenSnapshotFailure(owner.backendId, this.name);
		}
	}

	ResolveCreateConflictListener(CloudStorageBackendGooglePlay psOwner, SnapshotsClient.SnapshotConflict psConflict, String psName)
	{
		this.owner = psOwner;
		this.conflict = psConflict;
		this.name = psName;
	}
}
