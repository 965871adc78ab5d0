/*
 * Runnable that holds a cloud storage backend and calls its dispose method when run.
 */
package com.hg.framework.manager;

final class DisposeCloudStorageTask implements Runnable {

  final CloudStorageBackend backend;

  DisposeCloudStorageTask(CloudStorageBackend backend) {
    this.backend = backend;
  }

  @Override
  public final void run() {
    this.backend.dispose();
  }

}
