package com.hg.android.cocos2d;

/** CCDelayTime creates a gap of the duration specified. The time value is specified in seconds. */
public class CCActionInterval$CCDelayTime extends CCActionInterval {

  /**
   * Does nothing. Only the duration matters, for example as padding inside a sequence.
   */
  public void update(float time) {
  }

  public CCActionInterval reverse() {
    return CCActionInterval.actionWithDuration(getClass(), duration());
  }
}
