/*
 * Runnable that calls init on the dialog backend it was built with.
 */
package com.hg.framework.manager;

final class InitDialogTask implements Runnable {

  final DialogBackend backend;

  InitDialogTask(DialogBackend backend) {
    this.backend = backend;
  }

  @Override
  public final void run() {
    this.backend.init();

  }

}
