package com.hg.android.cocos2d;

/**
 * The default is 3D. Custom hands the work to the projection delegate.
 */
public enum CCDirector$ccDirectorProjection {
	kCCDirectorProjection2D,
	kCCDirectorProjection3D,
	kCCDirectorProjectionCustom
}
