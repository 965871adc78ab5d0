package com.hg.dynamitefishing;

import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCSpriteFrameCache;

/**
 * Adds numbered frames to an animation inside a loop's update clause.
 */
public class AnimationFrameLoader {

	/**
	 * Adds the cached frame prefix + index + suffix and returns the loop's next value, current +
	 * step (step -1 walks the frames backwards).
	 */
	public static int addFrame(String prefix, int index, String suffix, CCSpriteFrameCache cache,
			CCAnimation animation, int current, int step) {
		animation.addFrame(cache.spriteFrameByName(prefix + index + suffix));
		return current + step;
	}
}
