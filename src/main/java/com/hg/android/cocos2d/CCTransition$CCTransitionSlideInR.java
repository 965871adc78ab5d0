package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGSize;

public class CCTransition$CCTransitionSlideInR extends CCTransition$CCTransitionSlideInL {
	public CCActionInterval action() {
		CGGeometry$CGSize cGSize = CCDirector.sharedDirector().winSize();
		// Moves left by one window width less half a point: 480 gives 479.5.
		return CCActionInterval$CCMoveTo.actionWithDuration(
				CCActionInterval$CCMoveBy.class, duration_, -(cGSize.width - 0.5F), 0.0F);
	}

	public void initScenes() {
		CGGeometry$CGSize cGSize = CCDirector.sharedDirector().winSize();
		inScene_.setPosition(cGSize.width - 0.5F, 0.0F);
	}

	/**
	 * The incoming scene draws on top as it slides left.
	 */
	public void sceneOrder() {
		inSceneOnTop_ = true;
	}

}
