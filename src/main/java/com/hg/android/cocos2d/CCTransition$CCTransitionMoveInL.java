package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGSize;

/**
 * Moves the incoming scene from its start offset to the origin over the outgoing scene, which
 * stays still.
 */
public class CCTransition$CCTransitionMoveInL extends CCTransition$CCTransitionScene
		implements CCTransition$CCTransitionEaseScene {

	/**
	 * Moves to an absolute origin, so subclasses only change the start position in initScenes.
	 */
	public CCActionInterval action() {
		return CCActionInterval$CCMoveTo.actionWithDuration(
				CCActionInterval$CCMoveTo.class, duration_, 0.0F, 0.0F);
	}

	/**
	 * EaseOut at rate 2 makes the slide slow down as it arrives.
	 */
	public CCActionInterval easeActionWithAction(CCActionInterval pAction) {
		return CCActionEase$CCEaseRateAction.actionWithAction(CCActionEase$CCEaseOut.class,
				pAction, 2.0F);
	}

	public void initScenes() {
		CGGeometry$CGSize cGSize = CCDirector.sharedDirector().winSize();
		inScene_.setPosition(-cGSize.width, 0.0F);
	}

	public void onEnter() {
		super.onEnter();
		initScenes();
		CCActionInterval moveto = action();
		inScene_.runAction(CCActionInterval$CCSequence.actions(easeActionWithAction(moveto),
				CCActionInstant$CCCallFunc.actionWithTarget(CCActionInstant$CCCallFunc.class,
						this, "finish"), null));
	}

}
