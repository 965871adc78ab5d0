package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/** CCBezierBy action. Animates a sprite to move by bezier curve based on it's current position. */
public class CCActionInterval$CCBezierBy extends CCActionInterval {

  /**
   * All points in c are offsets from the target's position at start.
   */
  public void initWithDuration(float t, CCActionInterval$ccBezierConfig c) {
    super.initWithDuration(t);
    config = c;
  }

  public static CCActionInterval$CCBezierBy actionWithDuration(Class cls, float t, CCActionInterval$ccBezierConfig c) {
    CCActionInterval$CCBezierBy ret = (CCActionInterval$CCBezierBy) NSObject.alloc(cls);
    ret.initWithDuration( t, c);
    return ret;
  }

  protected void copy(Object zone){
    CCActionInterval$CCBezierBy source = (CCActionInterval$CCBezierBy) zone;
    super.copy(source);

    startPositionX = source.startPositionX;
    startPositionY = source.startPositionY;
    // The config reference is shared, not copied, so changes made to it through one action show in
    // the other.
    config = source.config;
  }

  @Override
  public void update(float t) {
    // The curve starts at offset 0. The start position is added when the node is placed.
    float xa = 0.f;
    float xb = config.endPositionX;
    float xc = config.controlPoint_1X;
    float xd = config.controlPoint_2X;

    float ya = 0.f;
    float yb = config.endPositionY;
    float yc = config.controlPoint_1Y;
    float yd = config.controlPoint_2Y;

    float x = CCActionInterval$ccBezierConfig.bezierat(xa, xc, xd, xb, t);
    float y = CCActionInterval$ccBezierConfig.bezierat(ya, yc, yd, yb, t);
    (((CCNode) target_)).setPosition(startPositionX + x, startPositionY + y);
  }

  /**
   * The reverse ends at the negated end point. Its control points are swapped and shifted by minus
   * the end, so it traces the same curve back. For example, end (100,0) with controls (20,50) and
   * (80,50) becomes end (-100,0) with controls (-20,50) and (-80,50).
   */
  public CCActionInterval reverse() {
    CCActionInterval$ccBezierConfig r = new CCActionInterval$ccBezierConfig();

    r.endPositionX = -config.endPositionX;
    r.endPositionY = -config.endPositionY;

    r.controlPoint_1X = config.controlPoint_2X + -config.endPositionX;
    r.controlPoint_1Y = config.controlPoint_2Y + -config.endPositionY;
    r.controlPoint_2X = config.controlPoint_1X + -config.endPositionX;
    r.controlPoint_2Y = config.controlPoint_1Y + -config.endPositionY;

    CCActionInterval$CCBezierBy action = CCActionInterval$CCBezierBy.actionWithDuration(getClass(), duration(), r);
    return action;
  }

  /**
   * Records the node's position at start; target_ must be a CCNode.
   */
  public void startWithTarget(NSObject target) {
    super.startWithTarget(target);
    float x, y;
    x = ((CCNode) target_).position.x;
    y = ((CCNode)target_).position.y;
    startPositionX = x;
    startPositionY = y;
  }

  protected float startPositionX;
  protected float startPositionY;
  protected CCActionInterval$ccBezierConfig config;
}
