/*
 * When a dialog is dismissed, makes the home scene's bottom menu visible again. It does nothing if
 * there is no home scene or that scene has no bottom menu.
 */
package com.hg.dynamitefishing;

import android.content.DialogInterface;

import com.hg.android.cocos2d.CCNode;
import com.hg.dynamitefishing.scenes.HomeScene;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        HomeScene homeScene = Globals.homeScene;
        if(homeScene != null) {
            CCNode bottomMenu = homeScene.bottomMenu;
            if(bottomMenu != null) {
                bottomMenu.setVisible(true);
            }
        }
    }
}
