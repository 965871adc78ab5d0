package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGSize;

public class CCTransition$CCTransitionFadeTR extends CCTransition$CCTransitionScene implements CCTransition$CCTransitionEaseScene {

	/**
	 * The outgoing scene draws on top, so its fading tiles uncover the incoming scene.
	 */
	public void sceneOrder() {
		inSceneOnTop_ = false;
	}

	public CCActionInterval actionWithSize(CCTypes$ccGridSize cCGrindSize) {
		return CCActionGrid$CCGridAction.actionWithSize(CCActionTileGrid$CCFadeOutTRTiles.class, cCGrindSize, duration_);
	}

	/**
	 * No easing: the tile action runs at its own pace.
	 */
	public CCActionInterval easeActionWithAction(CCActionInterval action) {
		return action;
	}

	public void onEnter() {
		super.onEnter();
		CGGeometry$CGSize cGSize = CCDirector.sharedDirector().winSize();
		// 12 grid rows, columns scaled to the aspect ratio
		int gridWidth = (int) (cGSize.width / cGSize.height * 12.0F);
		// A 480x320 window gives an 18x12 grid; the int cast drops any fractional column.
		CCActionInterval action = actionWithSize(new CCTypes$ccGridSize(gridWidth, 12));
		// CCStopGrid runs after finish, removing the grid from the outgoing scene.
		outScene_.runAction(CCActionInterval$CCSequence.actions(
				easeActionWithAction(action),
				CCActionInstant$CCCallFunc.actionWithTarget(CCActionInstant$CCCallFunc.class,
						this, "finish"),
				(CCAction$CCFiniteTimeAction) CCAction.action(CCActionGrid$CCStopGrid.class), null));
	}

}
