/*
 * Continuation for opening a named snapshot; it feeds the result into the owner's shared maps and
 * CloudStorageManager events and returns the bytes it read. A conflict is either resolved at once
 * with an empty snapshot or saved under name for a later decision, with conflict events fired. A
 * plain result is read fully, stored in snapshots, announced to the manager with its metadata, and
 * reported as opened. A read error or an unsuccessful task reports an open failure instead.
 */
package com.hg.framework;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Task;
import com.hg.framework.manager.CloudStorageManager;

import java.io.IOException;

final class OpenSnapshotContinuation implements s1.a_2
{
	final CloudStorageBackendGooglePlay owner;
	final boolean useEmptySnapshot;
	final String name;

	@Override
	public final Object a(Task task)
	{
		// Stays null, and is returned as null, on every path except a successful read.
		byte[] contents = null;

		if (((SnapshotsClient.DataOrConflict) task.n()).isConflict() == true) {
			SnapshotsClient.SnapshotConflict conflict = ((SnapshotsClient.DataOrConflict) task.n()).getConflict();

			// With useEmptySnapshot no conflict events fire here and nothing is saved under name;
			// the resolution helper takes over.
			if (this.useEmptySnapshot == true) {
				CloudStorageBackendGooglePlay.resolveConflictWithEmptySnapshot(owner, conflict);
			}
			else {
				// save conflict contents for later
				owner.uniqueNames.put(this.name, conflict.getConflictId());
				owner.snapshotContents.put(this.name, conflict.getResolutionSnapshotContents());

				CloudStorageBackendGooglePlay.fireConflictEvents(owner, conflict, this.name);
			}
		}
		else {
			if (task.q() == true) {
				Snapshot snapshot;

				try {
					snapshot = (Snapshot) ((SnapshotsClient.DataOrConflict) task.n()).getData();
					SnapshotMetadata metadata = snapshot.getMetadata();
					contents = snapshot.getSnapshotContents().readFully();

					// Debugging
					if (owner.debugLogs == true) {
						StringBuilder message = new StringBuilder();
						message.append("    ID: ");
						message.append(metadata.getSnapshotId());
						message.append("\n");
						message.append("    Name: ");
						message.append(metadata.getUniqueName());
						message.append("\n");
						message.append("    Description: ");
						message.append(metadata.getDescription());
						message.append("\n");
						message.append("    Playtime: ");
						message.append(metadata.getPlayedTime());
						message.append("\n");
						message.append("    Last Modified: ");
						message.append(metadata.getLastModifiedTimestamp());
						message.append("\n");
						message.append("    Cover Image URL: ");
						message.append(metadata.getCoverImageUri());
						message.append("\n");
						message.append("    Data Size: ");
						message.append((contents != null ? contents.length : "<null>"));

						FrameworkWrapper.logDebug(message.toString());
					}

					// SaveSnapshotListener removes this entry again after a successful save of the
					// same name.
					owner.snapshots.put(this.name, snapshot);
					// Played time goes from the milliseconds of getPlayedTime to whole seconds by
					// integer division, e.g. 125999 becomes 125.
					CloudStorageManager.fireCreateNativeSnapshot(owner.backendId, snapshot.getMetadata().getUniqueName(), snapshot.getMetadata().getDescription(), snapshot.getMetadata().getPlayedTime() / 1000, snapshot.getMetadata().getLastModifiedTimestamp(), contents);
					// Example: with useEmptySnapshot and null or zero-length contents the open is
					// reported as a new snapshot; with useEmptySnapshot false it is never new,
					// even when empty.
					boolean newSnapshot = ((this.useEmptySnapshot == true) && ((contents == null) || (contents.length == 0)));
					CloudStorageManager.fireOnOpenSnapshotSuccess(owner.backendId, this.name, newSnapshot);
				}
				catch (final IOException ex) {
					if (owner.debugLogs == true) {
						StringBuilder message = new StringBuilder();
						message.append("CloudStorageBackendGooglePlay(");
						message.append(owner.backendId);
						message.append("): openSnapshot()\n");
						message.append("    Error while reading Snapshot: ");
						message.append(ex.getMessage());

						FrameworkWrapper.logDebug(message.toString());
					}
					// The snapshot was already fetched but is not stored, and no create event
					// fires, when reading fails.
					CloudStorageManager.fireOnOpenSnapshotFailure(owner.backendId, this.name);
				}
			}
			else {
				CloudStorageManager.fireOnOpenSnapshotFailure(owner.backendId, this.name);
			}
		}

		return contents;
	}

	OpenSnapshotContinuation(CloudStorageBackendGooglePlay psOwner, boolean usePsUseEmptySnapshot, String psName)
	{
		this.owner = psOwner;
		this.useEmptySnapshot = usePsUseEmptySnapshot;
		this.name = psName;
	}
}
