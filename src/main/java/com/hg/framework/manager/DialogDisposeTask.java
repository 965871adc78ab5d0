/*
 * Runnable that disposes a DialogBackend when run, so disposal can be scheduled on another thread.
 */
package com.hg.framework.manager;

final class DialogDisposeTask implements Runnable {

    final DialogBackend backend;

    DialogDisposeTask(DialogBackend backend) {
        this.backend = backend;
    }

    @Override
    public final void run() {
        backend.dispose();
    }

}
