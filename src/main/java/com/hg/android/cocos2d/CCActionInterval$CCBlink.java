package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/** CCBlink action */
public class CCActionInterval$CCBlink extends CCActionInterval {

  protected void copy(Object zone) {
    CCActionInterval$CCBlink source = (CCActionInterval$CCBlink)zone;
    super.copy(source);

    times = source.times;
  }

  public void initWithDuration(float aDuration, int aBlinks) {
    super.initWithDuration(aDuration);
    times = aBlinks;
  }

  public static CCActionInterval$CCBlink actionWithDuration(Class cls, float aDuration, int aBlinks) {
    CCActionInterval$CCBlink ret = (CCActionInterval$CCBlink) NSObject.alloc(cls);
    ret.initWithDuration( aDuration, aBlinks);
    return ret;
  }

  public void update(float dt) {
    // Visibility is left unchanged once elapsed time reaches the duration.
    if (!isDone()) {
      // Each blink takes a slice of 1/times of the progress, and the node is visible in the second
      // half of each slice. With times 4 the slice is 0.25. Progress 0.3 gives m 0.05, so the node
      // is hidden; progress 0.4 gives m 0.15, so it is visible.
      float slice = 1.f / times;
      float m = dt % slice;
      ((CCNode) target_).setVisible(m > slice / 2);
    }
  }

  public CCActionInterval reverse() {
    return CCActionInterval$CCBlink.actionWithDuration(getClass(), duration_, times);
  }

  protected int times;
}
