package com.hg.android.cocos2d;

/**
 * Portrait is the default set by init, and all four are handled.
 */
public enum CCDirector$ccDeviceOrientation {
	kCCDeviceOrientationPortrait,
	kCCDeviceOrientationPortraitUpsideDown,
	kCCDeviceOrientationLandscapeLeft,
	kCCDeviceOrientationLandscapeRight
}
