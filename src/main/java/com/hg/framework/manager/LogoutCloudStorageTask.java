/*
 * Runnable that calls logout on the cloud storage backend given at construction.
 */
package com.hg.framework.manager;

final class LogoutCloudStorageTask implements Runnable {

  final CloudStorageBackend backend;

  LogoutCloudStorageTask(CloudStorageBackend backend) {
    this.backend = backend;
  }

  @Override
  public final void run() {
    this.backend.logout();
  }

}
