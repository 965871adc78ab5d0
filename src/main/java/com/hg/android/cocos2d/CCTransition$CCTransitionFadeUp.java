package com.hg.android.cocos2d;

public class CCTransition$CCTransitionFadeUp extends CCTransition$CCTransitionFadeTR {

	/**
	 * Only the tile action differs from the parent; grid size and sequencing come from there.
	 */
	public CCActionInterval actionWithSize(CCTypes$ccGridSize cCGrindSize) {
		return CCActionGrid$CCGridAction.actionWithSize(CCActionTileGrid$CCFadeOutUpTiles.class, cCGrindSize, duration_);
	}

}
