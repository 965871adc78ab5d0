/*
 * Runnable that stores a cloud storage backend, a snapshot name and a create-if-missing flag, and
 * passes the name and the flag to openSnapshot when run.
 */
package com.hg.framework.manager;

final class OpenSnapshotTask implements Runnable {

  final CloudStorageBackend backend;
  final String snapshotName;
  final boolean createIfMissing;

  OpenSnapshotTask(CloudStorageBackend backend, String snapshotName, boolean createIfMissing) {
    this.backend = backend;
    this.snapshotName = snapshotName;
    this.createIfMissing = createIfMissing;
  }

  @Override
  public final void run() {
    this.backend.openSnapshot(this.snapshotName, this.createIfMissing);
  }

}
