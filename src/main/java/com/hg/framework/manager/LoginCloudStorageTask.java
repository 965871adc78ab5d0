/*
 * Runnable that calls login on the cloud storage backend given at construction.
 */
package com.hg.framework.manager;

final class LoginCloudStorageTask implements Runnable {

  final CloudStorageBackend backend;

  LoginCloudStorageTask(CloudStorageBackend backend) {
    this.backend = backend;
  }

  @Override
  public final void run() {
    this.backend.login();
  }

}
