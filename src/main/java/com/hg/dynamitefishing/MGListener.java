/*
 * Handles callbacks from the more-games web activity: it does nothing on creation or disposal, and
 * its button returns to the game.
 */
package com.hg.dynamitefishing;

import android.webkit.WebView;

import com.hg.android.mg.MoreGamesActivityListener;
import com.hg.android.mg.MoreGamesWebActivity;

public class MGListener implements MoreGamesActivityListener {

    @Override
    public boolean onCreate(WebView webview) {
        return false;
    }
    
    @Override
    public void dispose() {
    }

    @Override
    public boolean onWebviewButton(MoreGamesWebActivity webviewActivity) {
        
        // Restores the game's orientation before switching back to the game activity; true reports
        // the press as handled.
        MainGroup.getInstance().setRequestedOrientation(Main.gameOrientation);
        
        MainGroup.switchActivity(MainGroup.gameActivityClass);
        return true;
    }
}
