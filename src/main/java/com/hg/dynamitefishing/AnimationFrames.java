package com.hg.dynamitefishing;

import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCSpriteFrameCache;

/**
 * Adds a frame from the shared frame cache to an animation.
 */
public class AnimationFrames {

	public static void addFrame(String frameName, CCAnimation animation) {
		animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(frameName));
	}
}
