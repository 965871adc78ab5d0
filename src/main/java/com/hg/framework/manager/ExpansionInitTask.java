/*
 * Runnable that initializes an ExpansionFileBackend when run, so start-up can be queued on another
 * thread rather than run inline.
 */
package com.hg.framework.manager;

final class ExpansionInitTask implements Runnable {

    final ExpansionFileBackend backend;

    ExpansionInitTask(ExpansionFileBackend backend) {
        this.backend = backend;
    }

    @Override
    public final void run() {
        backend.init();
    }

}
