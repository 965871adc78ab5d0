package com.hg.dynamitefishing;

import com.hg.dynamitefishing.ui.Popup;

/**
 * Places a popup at x and at a fraction of half the screen height (0.5 puts it at a quarter of
 * the height, 1.5 at three quarters).
 */
public class PopupTween {

	public static void tween(float heightFactor, Popup popup, float x) {
		popup.setPosition(x, Globals.getScreenH2() * heightFactor);
	}
}
