package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;
import com.hg.android.CoreTypes.NSObject;

/** CCMoveBy moves a node by the given (x,y) offset. */
public class CCActionInterval$CCMoveBy extends CCActionInterval$CCMoveTo {

  /**
   * Stores the offset directly. This one-argument initWithDuration is the base class version, so
   * the end position is left unset.
   */
  public void initWithDuration(float duration, float deltaX, float deltaY) {
    super.initWithDuration( duration);
    this.deltaX = deltaX;
    this.deltaY = deltaY;
  }

  /**
   * initializes the action
   */
  public void initWithDuration(float aDuration, CGGeometry$CGPoint position) {
    initWithDuration( aDuration,  position.x,  position.y);
  }

  public CCActionInterval reverse() {
    // getClass() makes the factory build a CCMoveBy. Its three-argument init dispatches to the
    // override above, so the negated values become the offset, not an end point.
    CCActionInterval move = CCActionInterval$CCMoveTo.actionWithDuration(getClass(), duration_, -deltaX, -deltaY);
    return move;
  }

  /**
   * CCMoveTo.startWithTarget overwrites the offset with end minus start. Saving and restoring it
   * keeps the relative offset.
   */
  public void startWithTarget(NSObject aTarget) {
    final float dx = deltaX;
    final float dy = deltaY;
    super.startWithTarget(aTarget);
    deltaX = dx;
    deltaY = dy;
  }
}
