package com.hg.framework.manager;

/**
 * The ordinal 0 of this constant is the method index DialogManager fires.
 */
public enum DialogManager$CallbackMethods {
    /**
     * Called when a dialog button was pressed.
     * 
     * args: int button id.
     */
    CALLBACK_ON_DIALOG_BUTTON_PRESSED;
}
