package com.hg.android.cocos2d;

/**
 * Handler for delegates that receive event lists. It adds no state to CCTouchHandler.
 */
public class CCTouchHandler$CCStandardTouchHandler extends CCTouchHandler {
	@Override
	public void initWithDelegate( Object delegate, int priority ) {
		super.initWithDelegate( delegate, priority );
	}
}
