/*
 * Reports a failed snapshot open to CloudStorageManager with the backend id and the snapshot name
 * given at construction; the exception itself is not used.
 */
package com.hg.framework;

import com.hg.framework.manager.CloudStorageManager;

final class OpenSnapshotFailureCallback implements s1.e_2 {

    final CloudStorageBackendGooglePlay backend;
    final String snapshotName;

    OpenSnapshotFailureCallback(CloudStorageBackendGooglePlay be, String n) {
        backend = be;
        snapshotName = n;
    }

    @Override
    public final void c(Exception e) {
        CloudStorageManager.fireOnOpenSnapshotFailure(backend.backendId, snapshotName);
    }
}
