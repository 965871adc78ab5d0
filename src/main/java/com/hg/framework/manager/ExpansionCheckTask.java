/*
 * Runnable that has an ExpansionFileBackend check for expansion files when run, so the check can
 * be queued on another thread.
 */
package com.hg.framework.manager;

final class ExpansionCheckTask implements Runnable {

    final ExpansionFileBackend backend;

    ExpansionCheckTask(ExpansionFileBackend backend) {
        this.backend = backend;
    }

    @Override
    public final void run() {
        backend.checkForExpansionFiles();
    }

}
