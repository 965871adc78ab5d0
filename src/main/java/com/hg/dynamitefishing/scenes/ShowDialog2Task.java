/*
 * Runnable built for a GameScene whose run method asks the Main singleton to show dialog 2.
 */
package com.hg.dynamitefishing.scenes;

import com.hg.dynamitefishing.Main;

final class ShowDialog2Task implements Runnable {
    final GameScene scene;

    ShowDialog2Task(GameScene scene)
    {
        this.scene = scene;
    }

    @Override
    public final void run()
    {
        Main.getInstance().showDialog(2);
    }
}
