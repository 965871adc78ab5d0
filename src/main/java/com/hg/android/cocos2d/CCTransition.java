package com.hg.android.cocos2d;

/**
 * Holds the orientation aliases that the vertical flip transitions compare against.
 */
public class CCTransition extends Object {

	static final float ADJUST_FACTOR = 0.5F;

	// The vertical orientations reuse the horizontal values
	public static CCTransition$tOrientation kOrientationUpOver = CCTransition$tOrientation.kOrientationLeftOver;
	public static CCTransition$tOrientation kOrientationDownOver = CCTransition$tOrientation.kOrientationRightOver;
}
