package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

public class CCTransition$CCTransitionSceneOriented extends
		CCTransition$CCTransitionScene {
	/**
	 * Set only by the three-argument init; subclasses read it in onEnter.
	 */
	CCTransition$tOrientation orientation;

	public static CCTransition$CCTransitionSceneOriented transitionWithDuration(
			Class cclass, float duration, CCScene scene, CCTransition$tOrientation scenetype) {
		CCTransition$CCTransitionSceneOriented tempScene = (CCTransition$CCTransitionSceneOriented) NSObject
				.alloc(cclass);
		tempScene.initWithDuration(duration, scene, scenetype);
		return tempScene;
	}

	/**
	 * Orientation is stored after the base init, so the base init cannot read it.
	 */
	public void initWithDuration(float duration, CCScene scene, CCTransition$tOrientation scenetype) {
		super.initWithDuration(duration, scene);
		orientation = scenetype;
	}
}
