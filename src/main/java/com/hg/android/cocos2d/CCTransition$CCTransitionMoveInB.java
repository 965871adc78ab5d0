package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGSize;

public class CCTransition$CCTransitionMoveInB extends CCTransition$CCTransitionMoveInL {

	/**
	 * Starts one window height below; the parent's move to the origin brings it up.
	 */
	public void initScenes() {
		CGGeometry$CGSize cGSize = CCDirector.sharedDirector().winSize();
		inScene_.setPosition(0.0F, -cGSize.height);
	}

}
