package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGSize;

/**
 * Pushes both scenes by the same offset, so the incoming scene stays right next to the outgoing
 * one.
 */
public class CCTransition$CCTransitionSlideInL extends CCTransition$CCTransitionScene
		implements CCTransition$CCTransitionEaseScene {

	/**
	 * Width minus 0.5, so 480 gives 479.5; initScenes uses the same value, keeping both edges
	 * together.
	 */
	public CCActionInterval action() {
		CGGeometry$CGSize cGSize = CCDirector.sharedDirector().winSize();
		return CCActionInterval$CCMoveTo.actionWithDuration(
				CCActionInterval$CCMoveBy.class, duration_, cGSize.width
						- 0.5F, 0.0F);
	}

	public CCActionInterval easeActionWithAction(CCActionInterval pAction) {
		return CCActionEase$CCEaseRateAction.actionWithAction(CCActionEase$CCEaseOut.class,
				pAction, 2.0F);
	}

	public void initScenes() {
		CGGeometry$CGSize cGSize = CCDirector.sharedDirector().winSize();
		inScene_.setPosition(-(cGSize.width - 0.5F), 0.0F);
	}

	public void onEnter() {
		super.onEnter();
		initScenes();
		CCActionInterval moveInAction = action();
		// A separate action for each scene, since both run at the same time on different nodes.
		CCActionInterval moveOutAction = action();
		CCActionInterval inAction = easeActionWithAction(moveInAction);
		CCActionInterval outAction = CCActionInterval$CCSequence.actions(easeActionWithAction(moveOutAction),
				CCActionInstant$CCCallFunc.actionWithTarget(CCActionInstant$CCCallFunc.class,
						this, "finish"), null);
		inScene_.runAction(inAction);
		outScene_.runAction(outAction);
	}

	/**
	 * The outgoing scene draws on top.
	 */
	public void sceneOrder() {
		inSceneOnTop_ = false;
	}
}
