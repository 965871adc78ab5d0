/*
 * Callbacks for joystick pointers; returning true from ccJoystickDown claims the pointer's later
 * events.
 */
package com.hg.android.cocos2d.platforms.android;

public interface CCSonyJoystickDelegate {

	public boolean ccJoystickDown(CCSonyJoystickDispatcher.PointerData event);
	public void ccJoystickMoved(CCSonyJoystickDispatcher.PointerData event);
	public void ccJoystickUp(CCSonyJoystickDispatcher.PointerData event);
	
}
