/*
 * Runnable built for a MapScene whose run method asks the Main singleton to show dialog 1.
 */
package com.hg.dynamitefishing.scenes;

import com.hg.dynamitefishing.Main;

final class MapShowDialog1Task implements Runnable {
    final MapScene scene;

    MapShowDialog1Task(MapScene scene)
    {
        this.scene = scene;
    }

    @Override
    public final void run()
    {
        Main.getInstance().showDialog(1);
    }
}
