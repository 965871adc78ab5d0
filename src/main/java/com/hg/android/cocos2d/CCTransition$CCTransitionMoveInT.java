package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGSize;

public class CCTransition$CCTransitionMoveInT extends CCTransition$CCTransitionMoveInL {

	/**
	 * Starts one window height above; the parent's move to the origin brings it down.
	 */
	public void initScenes() {
		CGGeometry$CGSize cGSize = CCDirector.sharedDirector().winSize();
		inScene_.setPosition(0.0F, cGSize.height);
	}

}
