package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

import java.util.HashMap;

/**
 * Singleton that keeps animations by name.
 */
public class CCAnimationCache extends NSObject {

	private static CCAnimationCache sharedAnimationCache_;

	private HashMap animations_ = new HashMap();

	public static CCAnimationCache sharedAnimationCache() {
		if (sharedAnimationCache_ == null) {
			sharedAnimationCache_ = new CCAnimationCache();
			sharedAnimationCache_.init();
		}
		return sharedAnimationCache_;
	}

	/** forgets the shared cache; the next sharedAnimationCache() call builds an empty one */
	public static void purgeSharedAnimationCache() {
		sharedAnimationCache_ = null;
	}

	public CCAnimation animationByName(String name) {
		return (CCAnimation) animations_.get(name);
	}
}
