/*
 * Runnable that forwards a dialog button press, given by its index, to a DialogBackend, so the
 * call can be queued on another thread.
 */
package com.hg.framework.manager;

final class DialogButtonPressTask implements Runnable {

    final DialogBackend backend;
    final int buttonIndex;

    DialogButtonPressTask(DialogBackend backend, int buttonIndex) {
        this.backend = backend;
        this.buttonIndex = buttonIndex;
    }

    @Override
    public final void run() {
        backend.sendDialogButtonPressed(buttonIndex);
    }

}
