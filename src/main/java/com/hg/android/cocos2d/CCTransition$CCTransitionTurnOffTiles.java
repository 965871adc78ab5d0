package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGSize;

/**
 * Tiles of the outgoing scene switch off in random order, uncovering the incoming scene.
 */
public class CCTransition$CCTransitionTurnOffTiles extends CCTransition$CCTransitionScene
		implements CCTransition$CCTransitionEaseScene {

	/**
	 * The outgoing scene draws on top so its missing tiles show the incoming scene.
	 */
	public void sceneOrder() {
		inSceneOnTop_ = false;
	}

	public CCActionInterval easeActionWithAction(CCActionInterval pAction) {
		return pAction;
	}

	public void onEnter() {
		super.onEnter();
		CGGeometry$CGSize cGSize = CCDirector.sharedDirector().winSize();
		// 12 grid rows, columns scaled to the aspect ratio
		int gridWidth = (int) (cGSize.width / cGSize.height * 12.0F);
		// An 800x480 window gives a 20x12 grid.
		CCActionInterval actionInterval = easeActionWithAction(CCActionGrid$CCGridAction
				.actionWithSize(CCActionTileGrid$CCTurnOffTiles.class,
						new CCTypes$ccGridSize(gridWidth, 12), duration_));
		outScene_.runAction(CCActionInterval$CCSequence.actions(actionInterval,
				CCActionInstant$CCCallFunc.actionWithTarget(CCActionInstant$CCCallFunc.class,
						this, "finish"), (CCAction$CCFiniteTimeAction) CCAction.action(CCActionGrid$CCStopGrid.class), null));
	}
}
