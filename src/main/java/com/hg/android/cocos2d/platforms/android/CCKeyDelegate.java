package com.hg.android.cocos2d.platforms.android;

import android.view.KeyEvent;

/**
 * Receives the key events the CCKeyDispatcher hands out; keyCode may differ from the event's own
 * code where the dispatcher remaps a key.
 */
public interface CCKeyDelegate {

	/** @return true if the key was handled */
	public boolean ccKeyDown(KeyEvent event, int keyCode);

	public void ccKeyUp(KeyEvent event, int keyCode);
}
