/*
 * Runnable built for a MapScene whose run method asks the Main singleton to show dialog 3.
 */
package com.hg.dynamitefishing.scenes;

import com.hg.dynamitefishing.Main;

final class MapShowDialog3Task implements Runnable {
    final MapScene scene;

    MapShowDialog3Task(MapScene scene)
    {
        this.scene = scene;
    }

    @Override
    public final void run()
    {
        Main.getInstance().showDialog(3);
    }
}
