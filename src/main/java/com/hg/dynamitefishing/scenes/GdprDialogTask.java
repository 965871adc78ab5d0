/*
 * Wraps the framework's triplet GDPR dialog call in a Runnable built for a GameScene, to run
 * later.
 */
package com.hg.dynamitefishing.scenes;

import com.hg.framework.FrameworkWrapper;

final class GdprDialogTask implements Runnable {
    final GameScene scene;

    GdprDialogTask(GameScene scene)
    {
        this.scene = scene;
    }

    @Override
    public final void run()
    {
        FrameworkWrapper.displayTripletGDPRDialog();
    }
}
