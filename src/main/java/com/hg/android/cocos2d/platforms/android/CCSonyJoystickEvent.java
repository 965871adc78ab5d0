package com.hg.android.cocos2d.platforms.android;

import android.view.MotionEvent;

/**
 * Tells the Xperia Play touch pad's events from screen touches. Before API level 9 motion events
 * carry no source, so none is taken for the pad.
 */
public class CCSonyJoystickEvent {

	public boolean isJoystickEvent(MotionEvent e) {
		return false;
	}
}
