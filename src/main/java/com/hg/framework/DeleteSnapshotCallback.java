/*
 * Reports the outcome of a snapshot delete task to CloudStorageManager, tagged with the backend id
 * and the snapshot name captured at construction. It also logs the task state when
 * backend.debugLogs is set.
 */
package com.hg.framework;

import com.google.android.gms.tasks.Task;
import com.hg.framework.manager.CloudStorageManager;

final class DeleteSnapshotCallback implements s1.d_2 {

    final CloudStorageBackendGooglePlay backend;
    final String snapshotName;

    DeleteSnapshotCallback(CloudStorageBackendGooglePlay googlePlay, String n) {
        backend = googlePlay;
        snapshotName = n;
    }

    @Override
    public final void a(Task task) {
        if (backend.debugLogs) {
            FrameworkWrapper.logDebug(new StringBuilder()
                    .append("CloudStorageBackendGooglePlay(").append(backend.backendId).append("): deleteSnapshot()\n")
                    .append("    isSuccessful: ").append(task.q()).append("\n")
                    .append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
                    .toString());
        }

        // A true q() fires the delete-success event and anything else fires the failure event, so
        // each call fires one of the two.
        if (task.q()) {
            CloudStorageManager.fireOnDeleteSnapshotSuccess(backend.backendId, snapshotName);
        } else {
            CloudStorageManager.fireOnDeleteSnapshotFailure(backend.backendId, snapshotName);
        }
    }
}
