/*
 * Runnable built for a HomeScene whose run method asks the Main singleton to show dialog 1.
 */
package com.hg.dynamitefishing.scenes;

import com.hg.dynamitefishing.Main;

final class HomeShowDialog1Task implements Runnable {
    final HomeScene scene;

    HomeShowDialog1Task(HomeScene scene)
    {
        this.scene = scene;
    }

    @Override
    public final void run()
    {
        Main.getInstance().showDialog(1);
    }
}
