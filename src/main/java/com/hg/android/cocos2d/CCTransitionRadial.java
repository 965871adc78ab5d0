package com.hg.android.cocos2d;

/**
 * Holds the child tag used by both radial transitions to find and remove their progress timer.
 */
public class CCTransitionRadial {
    /** tag of the progress timer that makes the transition */
    public static final int kSceneRadial = 49153;
}
