/*
 * When run, shows dialog id 0 on the static Main instance.
 */
package com.hg.dynamitefishing;

final class ShowDialogRunnable implements Runnable {
    @Override
    public final void run() {
        Main.instance.showDialog(0);
    }
}
