package com.hg.android.cocos2d;

/**
 * The outgoing scene spins and shrinks away in the first half; the incoming scene reverses that in
 * the second.
 */
public class CCTransition$CCTransitionRotoZoom extends CCTransition$CCTransitionScene {
	public void onEnter() {
		super.onEnter();
		inScene_.setScale(0.001F);
		outScene_.setScale(1.0F);
		inScene_.setAnchorPoint(0.5F, 0.5F);
		outScene_.setAnchorPoint(0.5F, 0.5F);
		// Shrinks to 0.001 while turning 720 degrees over half the duration, then waits out the
		// other half.
		CCActionInterval rotozoom = CCActionInterval$CCSequence.actions(
				CCActionInterval$CCSpawn.actions(CCActionInterval$CCScaleTo.actionWithDuration(
						CCActionInterval$CCScaleBy.class, duration_ / 2.0F, 0.001F),
						CCActionInterval$CCRotateBy.actionWithDuration(
								CCActionInterval$CCRotateBy.class, duration_ / 2.0F,
								720.0F), null), CCActionInterval.actionWithDuration(
						CCActionInterval$CCDelayTime.class, duration_ / 2.0F), null);
		outScene_.runAction(rotozoom);
		// The reversed sequence puts the delay first, so the incoming scene grows and unspins only
		// in the second half.
		inScene_.runAction(CCActionInterval$CCSequence.actions(rotozoom.reverse(),
				CCActionInstant$CCCallFunc.actionWithTarget(CCActionInstant$CCCallFunc.class,
						this, "finish"), null));
	}
}
