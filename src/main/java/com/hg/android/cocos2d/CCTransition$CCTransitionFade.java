package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

public class CCTransition$CCTransitionFade extends CCTransition$CCTransitionScene {
	/**
	 * Only r, g and b are copied from the caller's color; alpha keeps its default value.
	 */
	CCTypes$ccColor4B color = new CCTypes$ccColor4B();

	public static CCTransition$CCTransitionFade transitionWithDuration(Class cclass,
			float duration, CCScene scene, CCTypes$ccColor3B color) {
		CCTransition$CCTransitionFade tempScene = (CCTransition$CCTransitionFade) NSObject
				.alloc(cclass);
		tempScene.initWithDuration(duration, scene, color);
		return tempScene;
	}

	/**
	 * With no color given, the fade goes through black.
	 */
	public void initWithDuration(float duration, CCScene scene) {
		initWithDuration(duration, scene, CCTypes.ccBLACK);
	}

	public void initWithDuration(float duration, CCScene scene,
			CCTypes$ccColor3B c) {
		super.initWithDuration(duration, scene);
		color.r = c.r;
		color.g = c.g;
		color.b = c.b;
	}

	/**
	 * The layer fades in over half the duration, swaps the scenes while fully covering them, then
	 * fades out; 1 s gives 0.5 s each way.
	 */
	public void onEnter() {
		super.onEnter();
		CCLayer$CCLayerColor layer = CCLayer$CCLayerColor.layerWithColor(
				CCLayer$CCLayerColor.class, color);
		// Stays hidden until hideOutShowIn, so only the outgoing scene is seen under the rising
		// color.
		inScene_.setVisible(false);
		addChild(layer, 2, kSceneFade);

		CCNode fadeNode = getChildByTag(kSceneFade);

		CCActionInterval fadeIn = (CCActionInterval) CCActionInterval
				.actionWithDuration(CCActionInterval$CCFadeIn.class,
						duration_ / 2.0f);

		fadeNode.runAction(CCActionInterval$CCSequence.actions(fadeIn, CCActionInstant$CCCallFunc.actionWithTarget(
				CCActionInstant$CCCallFunc.class, this, "hideOutShowIn"),
				CCActionInterval.actionWithDuration(CCActionInterval$CCFadeOut.class,
						duration_ / 2.0f), CCActionInstant$CCCallFunc.actionWithTarget(
						CCActionInstant$CCCallFunc.class, this, "finish"), null));
	}

	public void onExit() {
		super.onExit();
		removeChildByTag(kSceneFade, false);
	}

}
