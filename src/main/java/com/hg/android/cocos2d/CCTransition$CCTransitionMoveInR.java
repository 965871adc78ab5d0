package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGSize;

public class CCTransition$CCTransitionMoveInR extends CCTransition$CCTransitionMoveInL {

	/**
	 * Starts one window width to the right; the parent's move to the origin brings it in.
	 */
	public void initScenes() {
		CGGeometry$CGSize cGSize = CCDirector.sharedDirector().winSize();
		inScene_.setPosition(cGSize.width, 0.0F);
	}

}
