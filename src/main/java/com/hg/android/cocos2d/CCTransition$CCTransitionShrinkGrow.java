package com.hg.android.cocos2d;

/**
 * The outgoing scene shrinks while the incoming scene grows from almost nothing, both eased.
 */
public class CCTransition$CCTransitionShrinkGrow extends CCTransition$CCTransitionScene
		implements CCTransition$CCTransitionEaseScene {

	public CCActionInterval easeActionWithAction(CCActionInterval pAction) {
		return CCActionEase$CCEaseRateAction.actionWithAction(CCActionEase$CCEaseOut.class,
				pAction, 2.0F);
	}

	public void onEnter() {
		super.onEnter();
		inScene_.setScale(0.001F);
		outScene_.setScale(1.0F);
		// Anchors at 2/3 and 1/3 of the width, so the two scenes scale about different points.
		inScene_.setAnchorPoint(0.6666667F, 0.5F);
		outScene_.setAnchorPoint(0.33333334F, 0.5F);
		// Stops at 0.01 rather than 0; finish hides the scene anyway.
		CCActionInterval$CCScaleTo scaleto = CCActionInterval$CCScaleTo.actionWithDuration(
				CCActionInterval$CCScaleTo.class, duration_, 0.01F);
		CCActionInterval$CCScaleTo scaleUp = CCActionInterval$CCScaleTo.actionWithDuration(
				CCActionInterval$CCScaleTo.class, duration_, 1.0F);
		inScene_.runAction(easeActionWithAction(scaleUp));
		// Both actions last duration_, so finish is called from the outgoing one when both are
		// done.
		outScene_.runAction(CCActionInterval$CCSequence.actions(easeActionWithAction(scaleto),
				CCActionInstant$CCCallFunc.actionWithTarget(CCActionInstant$CCCallFunc.class,
						this, "finish"), null));
	}

}
