package com.hg.android.cocos2d;

public class CCTransition$CCTransitionSplitRows extends CCTransition$CCTransitionSplitCols {

	/**
	 * Same as the parent, with three rows instead of three columns.
	 */
	public CCActionInterval action() {
		return CCActionTileGrid$CCSplitRows.actionWithRows(CCActionTileGrid$CCSplitRows.class,
				3, duration_ / 2.0F);
	}
}
