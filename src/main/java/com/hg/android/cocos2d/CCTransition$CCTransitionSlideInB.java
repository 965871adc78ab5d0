package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGSize;

public class CCTransition$CCTransitionSlideInB extends CCTransition$CCTransitionSlideInL {

	/**
	 * Moves up by one window height less half a point: 320 gives 319.5.
	 */
	public CCActionInterval action() {
		CGGeometry$CGSize cGSize = CCDirector.sharedDirector().winSize();
		return CCActionInterval$CCMoveTo.actionWithDuration(
				CCActionInterval$CCMoveBy.class, duration_, 0.0F, cGSize.height
						- 0.5F);
	}

	public void initScenes() {
		CGGeometry$CGSize cGSize = CCDirector.sharedDirector().winSize();
		inScene_.setPosition(0.0F, -(cGSize.height - 0.5F));
	}

	/**
	 * The incoming scene draws on top as it slides up.
	 */
	public void sceneOrder() {
		inSceneOnTop_ = true;
	}

}
