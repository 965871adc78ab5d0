package com.hg.framework.manager;

/**
 * The ordinal 0 is the method index fireOnPlayButtonClicked passes.
 */
public enum MoreGamesManager$CallbackMethods {
    /**
     * Called when a play button was clicked.
     * 
     * args: None.
     */
    CALLBACK_ON_PLAY_BUTTON_CLICKED;
}
