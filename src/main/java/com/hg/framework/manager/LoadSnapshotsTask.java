/*
 * Runnable that stores a cloud storage backend and a force-reload flag, and passes the flag to
 * loadSnapshots when run.
 */
package com.hg.framework.manager;

final class LoadSnapshotsTask implements Runnable {

  final CloudStorageBackend backend;
  final boolean forceReload;

  LoadSnapshotsTask(CloudStorageBackend backend, boolean forceReload) {
    this.backend = backend;
    this.forceReload = forceReload;
  }

  @Override
  public final void run() {
    this.backend.loadSnapshots(this.forceReload);
  }

}
