package com.hg.android.cocos2d;

/**
 * Only two values; the up and down orientations are aliases of these in CCTransition.
 */
public enum CCTransition$tOrientation {
	kOrientationLeftOver, kOrientationRightOver,

}
