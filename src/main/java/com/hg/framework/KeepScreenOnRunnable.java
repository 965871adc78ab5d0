/*
 * Sets or clears keep-screen-on on the application's layout view; as a Runnable it can be posted
 * to the thread that owns that view.
 */
package com.hg.framework;

import com.hg.android.cocos2dx.Application;

final class KeepScreenOnRunnable implements Runnable {
    final boolean keepScreenOn;

    KeepScreenOnRunnable(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    @Override
    public final void run() {
        Application.getApplicationInstance().getLayout().setKeepScreenOn(keepScreenOn);
    }
}
