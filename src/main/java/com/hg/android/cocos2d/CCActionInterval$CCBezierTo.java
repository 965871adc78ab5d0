package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/** CCBezierTo action. Animates a sprite to move by bezier curve to the destination. */
public class CCActionInterval$CCBezierTo extends CCActionInterval$CCBezierBy {

  /**
   * Turns the absolute points in config into offsets from the start position. This happens in
   * place, so update can treat them like those of CCBezierBy.
   */
  public void startWithTarget(NSObject target) {
    super.startWithTarget(target);
    config.controlPoint_1X = config.controlPoint_1X - startPositionX;
    config.controlPoint_1Y = config.controlPoint_1Y - startPositionY;
    config.controlPoint_2X = config.controlPoint_2X - startPositionX;
    config.controlPoint_2Y = config.controlPoint_2Y - startPositionY;
    config.endPositionX = config.endPositionX - startPositionX;
    config.endPositionY = config.endPositionY - startPositionY;
  }

}
