/*
 * Handles the task from committing a snapshot. When q() is true it reads the snapshot metadata
 * from the task, logs it if backend.debugLogs is set, drops snapshotName from backend.snapshots
 * and fires the save-success event. Otherwise it fires the save-failure event.
 */
package com.hg.framework;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Task;
import com.hg.framework.manager.CloudStorageManager;

final class SaveSnapshotCallback implements s1.d_2 {

    final CloudStorageBackendGooglePlay backend;
    final String snapshotName;

    SaveSnapshotCallback(CloudStorageBackendGooglePlay be, String n) {
        backend = be;
        snapshotName = n;
    }

    @Override
    public final void a(Task task) {
        if (task.q()) {
            // On this branch the task result is cast to SnapshotMetadata, so the task must carry
            // metadata rather than a snapshot.
            SnapshotMetadata snapshotMetadata = (SnapshotMetadata) task.n();

            if (backend.debugLogs) {
                FrameworkWrapper.logDebug(new StringBuilder()
                        .append("    ID: ")
                        .append(snapshotMetadata.getSnapshotId())
                        .append("\n")
                        .append("    Name: ")
                        .append(snapshotMetadata.getUniqueName())
                        .append("\n")
                        .append("    Description: ")
                        .append(snapshotMetadata.getDescription())
                        .append("\n")
                        .append("    Playtime: ")
                        .append(snapshotMetadata.getPlayedTime())
                        .append("\n")
                        .append("    Last Modified: ")
                        .append(snapshotMetadata.getLastModifiedTimestamp())
                        .append("\n")
                        .append("    Cover Image URL: ")
                        .append(snapshotMetadata.getCoverImageUri())
                        .append("\n")
                        .toString());
            }

            // The entry is removed only after a successful save, before the success event fires;
            // after a failure it stays in backend.snapshots.
            backend.snapshots.remove(snapshotName);
            CloudStorageManager.fireOnSaveSnapshotSuccess(backend.backendId, snapshotName);
        } else {
            CloudStorageManager.fireOnSaveSnapshotFailure(backend.backendId, snapshotName);
        }
    }
}
