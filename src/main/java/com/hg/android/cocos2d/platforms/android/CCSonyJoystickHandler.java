/*
 * Records one joystick delegate for the dispatcher: its priority, whether a claimed pointer stops
 * lower-priority handlers, and the pointer ids it has claimed. The dispatcher adds an id when
 * ccJoystickDown returns true and removes it on UP, CANCEL or OUTSIDE, reading claimedTouches both
 * through the accessor and directly. handlerWithDelegate allocates and then initializes, and the
 * list exists only after that.
 */
package com.hg.android.cocos2d.platforms.android;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCMacros;

import java.util.ArrayList;

public class CCSonyJoystickHandler extends NSObject {

	protected Object delegate;
	protected int priority;
	protected ArrayList claimedTouches;
	protected boolean swallowsTouches;

	public static CCSonyJoystickHandler handlerWithDelegate(Class classType,
			Object del, int pri, boolean sw) {
		CCSonyJoystickHandler p = (CCSonyJoystickHandler)alloc(classType);
		
		p.initWithDelegate(del, pri, sw);
		return p;
	}

	public ArrayList claimedTouches() {
		return claimedTouches;
	}

	public void dealloc() {
		CCMacros.CCLOGINFO("cocos2d: deallocing " + this);
		super.dealloc();
	}

	public Object delegate() {
		return delegate;
	}

	public void initWithDelegate(Object dele, int pri, boolean sw) {
		super.init();
		setDelegate(dele);
		this.priority = pri;
		claimedTouches = new ArrayList(2);
		swallowsTouches = sw;
	}

	public int priority() {
		return priority;
	}

	public void setDelegate(Object newDelegate) {
		delegate = newDelegate;
	}

	public void setPriority(int pri) {
		this.priority = pri;
	}

	public void setSwallowsTouches(boolean swall) {
		swallowsTouches = swall;
	}

	public boolean swallowsTouches() {
		return swallowsTouches;
	}
}
