/*
 * Runnable built for a MenuScene whose run method asks the Main singleton to open the options
 * menu.
 */
package com.hg.dynamitefishing.scenes;

import com.hg.dynamitefishing.Main;

final class MenuOptionsTask implements Runnable {
    final MenuScene scene;

    MenuOptionsTask(MenuScene scene)
    {
        this.scene = scene;
    }

    @Override
    public final void run()
    {
        Main.getInstance().openOptionsMenu();
    }
}
