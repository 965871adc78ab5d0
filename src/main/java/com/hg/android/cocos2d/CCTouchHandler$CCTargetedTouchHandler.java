package com.hg.android.cocos2d;

import java.util.ArrayList;

public class CCTouchHandler$CCTargetedTouchHandler extends CCTouchHandler {
	public static CCTouchHandler$CCTargetedTouchHandler handlerWithDelegate( Class class_, Object delegate, int priority, boolean swallow ) {
		CCTouchHandler$CCTargetedTouchHandler handler = (CCTouchHandler$CCTargetedTouchHandler) alloc( class_ );

		handler.initWithDelegate( delegate, priority, swallow );
		return handler;
	}

	protected boolean	swallowsTouches;

	/**
	 * Integer pointer ids this handler claimed in ccTouchBegan. An id is removed on end or cancel.
	 * The list is null until initWithDelegate runs.
	 */
	protected ArrayList	claimedTouches;

	public ArrayList claimedTouches() {
		return claimedTouches;
	}

	public void initWithDelegate( Object delegate, int priority, boolean swallow ) {
		super.initWithDelegate( delegate, priority );

		claimedTouches = new ArrayList( 2 );
		swallowsTouches = swallow;
	}

	public void setSwallowsTouches( boolean swallowsTouches ) {
		this.swallowsTouches = swallowsTouches;
	}

	public boolean swallowsTouches() {
		return swallowsTouches;
	}
}
