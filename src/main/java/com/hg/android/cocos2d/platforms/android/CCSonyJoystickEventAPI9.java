package com.hg.android.cocos2d.platforms.android;

import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * From API level 9 on, the touch pad's events come from the touch-pad input source.
 */
public class CCSonyJoystickEventAPI9 extends CCSonyJoystickEvent {

	@Override
	public boolean isJoystickEvent(MotionEvent e) {
		return (e.getSource() & InputDevice.SOURCE_TOUCHPAD) == InputDevice.SOURCE_TOUCHPAD;
	}
}
