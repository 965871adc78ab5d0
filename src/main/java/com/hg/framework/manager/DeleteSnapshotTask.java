/*
 * Runnable that stores a cloud storage backend and a snapshot name, and calls the backend's
 * deleteSnapshot with that name when run.
 */
package com.hg.framework.manager;

final class DeleteSnapshotTask implements Runnable {

  final CloudStorageBackend backend;
  final String snapshotName;

  DeleteSnapshotTask(CloudStorageBackend backend, String snapshotName) {
    this.backend = backend;
    this.snapshotName = snapshotName;
  }

  @Override
  public final void run() {
    this.backend.deleteSnapshot(this.snapshotName);
  }

}
