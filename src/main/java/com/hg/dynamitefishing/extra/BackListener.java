/*
 * Callback contract for handling the back key and for receiving forwarded key events.
 */
package com.hg.dynamitefishing.extra;

import android.view.KeyEvent;

public interface BackListener {
	void onBackKey();
	
	void ccKeyEvent(KeyEvent e);
}
