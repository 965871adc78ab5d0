package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/** CCJumpTo moves a object simulating a parabolic jump movement by modifying it's position attribute. */
public class CCActionInterval$CCJumpTo extends CCActionInterval$CCJumpBy {

  /**
   * Turns the stored destination into an offset from the start position, in place. Afterward,
   * deltaX and deltaY hold the offset.
   */
  public void startWithTarget(NSObject target) {
    super.startWithTarget(target);
    deltaX -= startPositionX;
    deltaY -= startPositionY;
  }

}
