package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGSize;

/**
 * The outgoing scene shrinks and jumps out to the left, then the incoming scene jumps in from the
 * right and grows.
 */
public class CCTransition$CCTransitionJumpZoom extends CCTransition$CCTransitionScene {
	public void onEnter() {
		super.onEnter();
		CGGeometry$CGSize cGSize = CCDirector.sharedDirector().winSize();
		// The incoming scene starts at half scale, one window width to the right.
		inScene_.setScale(0.5F);
		inScene_.setPosition(cGSize.width, 0.0F);
		inScene_.setAnchorPoint(0.5F, 0.5F);
		outScene_.setAnchorPoint(0.5F, 0.5F);
		// Moves one window width left in two hops, each a quarter window high.
		CCActionInterval$CCJumpBy jumpby = CCActionInterval$CCJumpBy.actionWithDuration(
				CCActionInterval$CCJumpBy.class, duration_ / 4.0F, -cGSize.width,
				0.0F, cGSize.width / 4.0F, 2);
		CCActionInterval$CCScaleTo scaleto = CCActionInterval$CCScaleTo.actionWithDuration(
				CCActionInterval$CCScaleTo.class, duration_ / 4.0F, 1.0F);
		CCActionInterval$CCScaleTo scaleDown = CCActionInterval$CCScaleTo
				.actionWithDuration(CCActionInterval$CCScaleTo.class, duration_ / 4.0F,
						0.5F);
		CCActionInterval$CCSequence outSequence = CCActionInterval$CCSequence.actions(scaleDown,
				jumpby, null);
		CCActionInterval$CCSequence sequence = CCActionInterval$CCSequence.actions(jumpby, scaleto,
				null);
		// The incoming scene starts only after the outgoing one has left: 2 s gives out at 0–1 s
		// and in at 1–2 s.
		CCActionInterval delaytime = CCActionInterval.actionWithDuration(
				CCActionInterval$CCDelayTime.class, duration_ / 2.0F);
		outScene_.runAction(outSequence);
		inScene_.runAction(CCActionInterval$CCSequence.actions(delaytime, sequence,
				CCActionInstant$CCCallFunc.actionWithTarget(CCActionInstant$CCCallFunc.class,
						this, "finish"), null));
	}
}
