package com.hg.android.cocos2d;

/**
 * Wraps a transition's main action in easing; returning it unchanged means no easing.
 */
public interface CCTransition$CCTransitionEaseScene {
	CCActionInterval easeActionWithAction(CCActionInterval action);
}
