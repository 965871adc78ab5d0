/*
 * Runnable that disposes an ExpansionFileBackend when run, so the teardown can be queued on
 * another thread rather than run inline.
 */
package com.hg.framework.manager;

final class ExpansionDisposeTask implements Runnable {

    final ExpansionFileBackend backend;

    ExpansionDisposeTask(ExpansionFileBackend backend) {
        this.backend = backend;
    }

    @Override
    public final void run() {
        backend.dispose();
    }

}
