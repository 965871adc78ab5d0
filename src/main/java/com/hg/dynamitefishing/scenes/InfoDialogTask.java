/*
 * Runnable built for a GameScene whose run method asks the Main singleton to show its info dialog.
 */
package com.hg.dynamitefishing.scenes;

import com.hg.dynamitefishing.Main;

final class InfoDialogTask implements Runnable {
    final GameScene scene;

    InfoDialogTask(GameScene scene)
    {
        this.scene = scene;
    }

    @Override
    public final void run()
    {
        Main.getInstance().showInfoDialog();
    }
}
