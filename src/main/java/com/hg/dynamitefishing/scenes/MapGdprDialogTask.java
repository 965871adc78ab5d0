/*
 * Wraps the framework's triplet GDPR dialog call in a Runnable built for a MapScene, to run later.
 */
package com.hg.dynamitefishing.scenes;

import com.hg.framework.FrameworkWrapper;

final class MapGdprDialogTask implements Runnable {
    final MapScene scene;

    MapGdprDialogTask(MapScene scene)
    {
        this.scene = scene;
    }

    @Override
    public final void run()
    {
        FrameworkWrapper.displayTripletGDPRDialog();
    }
}
