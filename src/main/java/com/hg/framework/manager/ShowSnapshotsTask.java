/*
 * Runnable that stores a cloud storage backend, a title and two flags for adding and deleting, and
 * passes them to showSnapshots when run.
 */
package com.hg.framework.manager;

final class ShowSnapshotsTask implements Runnable {

  final CloudStorageBackend backend;
  final String title;
  final boolean allowAdd;
  final boolean allowDelete;

  ShowSnapshotsTask(CloudStorageBackend backend, String title, boolean allowAdd,
      boolean allowDelete) {
    this.backend = backend;
    this.title = title;
    this.allowAdd = allowAdd;
    this.allowDelete = allowDelete;
  }

  @Override
  public final void run() {
    this.backend.showSnapshots(this.title, this.allowAdd, this.allowDelete);
  }

}
