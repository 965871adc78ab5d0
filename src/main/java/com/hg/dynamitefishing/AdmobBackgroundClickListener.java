/*
 * Opens the more-games screen named "MyMoreGames" whenever the attached view is clicked.
 */
package com.hg.dynamitefishing;

import android.view.View;

import com.hg.framework.manager.MoreGamesManager;

public class AdmobBackgroundClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        MoreGamesManager.displayMoreGames("MyMoreGames");
    }
    
}
