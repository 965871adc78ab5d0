/*
 * Records one key delegate for the dispatcher: its priority, whether a claimed press stops
 * lower-priority handlers, and the scan codes it currently claims. handlerWithDelegate allocates
 * the given class and then initializes it, so claimedEvents exists only after that call.
 */
package com.hg.android.cocos2d.platforms.android;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCMacros;

import java.util.ArrayList;

public class CCKeyHandler extends NSObject {
	protected Object delegate;
	protected int priority;
	protected ArrayList claimedEvents;
	protected boolean swallowsTouches;

	public static CCKeyHandler handlerWithDelegate(Class classType,
			Object del, int pri, boolean sw) {
		CCKeyHandler p = (CCKeyHandler)alloc(classType);
		
		p.initWithDelegate(del, pri, sw);

		return p;
	}

	public ArrayList claimedEvents() {
		return claimedEvents;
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
		priority = pri;
		// Holds boxed scan codes, each added on a claimed press and removed on its release.
		claimedEvents = new ArrayList(2);
		swallowsTouches = sw;
	}

	public int priority() {
		return priority;
	}

	public void setDelegate(Object newDelegate) {
		delegate = newDelegate;
	}

	public void setPriority(int pri) {
		priority = pri;
	}

	public void setSwallowsTouches(boolean swall) {
		swallowsTouches = swall;
	}

	public boolean swallowsTouches() {
		return swallowsTouches;
	}
}
