/*
 * Runnable built for a GameScene whose run method asks the Main singleton to show dialog 1.
 */
package com.hg.dynamitefishing.scenes;

import com.hg.dynamitefishing.Main;

final class ShowDialog1Task implements Runnable {
    final GameScene scene;

    ShowDialog1Task(GameScene scene)
    {
        this.scene = scene;
    }

    @Override
    public final void run()
    {
        Main.getInstance().showDialog(1);
    }
}
