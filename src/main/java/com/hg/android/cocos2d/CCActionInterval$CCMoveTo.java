package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;
import com.hg.android.CoreTypes.NSObject;

/** CCMoveTo moves a node to the position defined by it's (x,y) coordinates. */
public class CCActionInterval$CCMoveTo extends CCActionInterval {

  protected void copy(Object zone) {
    CCActionInterval$CCMoveTo source = (CCActionInterval$CCMoveTo) zone;
    super.copy(zone);
    endPositionX = source.endPositionX;
    endPositionY = source.endPositionY;
    startPositionX = source.startPositionX;
    startPositionY = source.startPositionY;
    deltaX = source.deltaX;
    deltaY = source.deltaY;
  }
  
  /**
   * CCMoveBy overrides this, and actionWithDuration dispatches to that override when cls is
   * CCMoveBy.
   */
  public void initWithDuration(float aDuration, float x, float y) {
    super.initWithDuration(aDuration);
    endPositionX = x;
    endPositionY = y;
  }

  /**
   * initializes the action
   */
  public void initWithDuration(float aDuration, CGGeometry$CGPoint position) {
    initWithDuration( aDuration,  position.x,  position.y);
  }

  public static CCActionInterval$CCMoveTo actionWithDuration(Class cls, float aDuration, float x, float y) {
    CCActionInterval$CCMoveTo ret = (CCActionInterval$CCMoveTo) NSObject.alloc(cls);
    ret.initWithDuration( aDuration, x, y);
    return ret;
  }

  public static CCActionInterval$CCMoveTo actionWithDuration(Class cls, float aDuration, CGGeometry$CGPoint position) {
    return actionWithDuration(cls, aDuration, position.x, position.y);
  }

  /**
   * Linear movement: progress 0.5 places the node halfway between start and end.
   */
  public void update(float t) {
    (((CCNode) target_)).setPosition(startPositionX + deltaX * t, startPositionY + deltaY * t);
  }

  /**
   * The offset is worked out from the position at start, so the node always lands on the end
   * point. target_ must be a CCNode.
   */
  public void startWithTarget(NSObject aTarget) {
    super.startWithTarget(aTarget);

    startPositionX = (((CCNode) target_)).position.x;
    startPositionY = (((CCNode) target_)).position.y;

    deltaX = endPositionX - startPositionX;
    deltaY = endPositionY - startPositionY;
  }

  protected float endPositionX;
  protected float endPositionY;
  protected float startPositionX;
  protected float startPositionY;
  protected float deltaX;
  protected float deltaY;
}
