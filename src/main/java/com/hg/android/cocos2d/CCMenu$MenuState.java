package com.hg.android.cocos2d;

/**
 * Waiting accepts a new touch. TrackingTouch lasts from ccTouchBegan until the touch ends or is
 * cancelled.
 */
public enum CCMenu$MenuState {
  kMenuStateWaiting,
  kMenuStateTrackingTouch,
}
