package com.hg.android.cocos2d;

/**
 * Splits the whole transition into three columns, swaps scenes while split, then joins them back.
 */
public class CCTransition$CCTransitionSplitCols extends CCTransition$CCTransitionScene
		implements CCTransition$CCTransitionEaseScene {

	public CCActionInterval action() {
		return CCActionTileGrid$CCSplitCols.actionWithCols(CCActionTileGrid$CCSplitCols.class,
				3, duration_ / 2.0F);
	}

	/**
	 * EaseInOut at rate 3 covers the whole split, swap and join sequence.
	 */
	public CCActionInterval easeActionWithAction(CCActionInterval pAction) {
		return CCActionEase$CCEaseRateAction.actionWithAction(
				CCActionEase$CCEaseInOut.class, pAction, 3.0F);
	}

	/**
	 * Runs on the transition node itself, so the grid covers both scenes drawn by draw().
	 */
	public void onEnter() {
		super.onEnter();
		inScene_.setVisible(false);
		CCActionInterval split = action();
		runAction(CCActionInterval$CCSequence.actions(easeActionWithAction(CCActionInterval$CCSequence
				.actions(split, CCActionInstant$CCCallFunc.actionWithTarget(
						CCActionInstant$CCCallFunc.class, this, "hideOutShowIn"),
						split.reverse(), null)), CCActionInstant$CCCallFunc
				.actionWithTarget(CCActionInstant$CCCallFunc.class, this, "finish"),
				(CCAction$CCFiniteTimeAction) CCAction.action(CCActionGrid$CCStopGrid.class),
				null));
	}
}
