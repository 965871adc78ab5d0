package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;
import com.hg.android.CoreTypes.NSObject;

/** CCJumpBy moves a object simulating a parabolic jump movement by modifying it's position attribute. */
public class CCActionInterval$CCJumpBy extends CCActionInterval {

  protected void copy(Object zone) {
    CCActionInterval$CCJumpBy source = (CCActionInterval$CCJumpBy) zone;
    super.copy(source);
    startPositionX = source.startPositionX;
    startPositionY = source.startPositionY;
    deltaX = source.deltaX;
    deltaY = source.deltaY;
    height = source.height;
    jumps = source.jumps;
  }

  public void initWithDuration(float d, float x, float y, float h, int j) {
    super.initWithDuration(d);
    deltaX = x;
    deltaY = y;
    height = h;
    jumps = j;
  }

  /**
   * Same as the x, y overload, with the offset taken from the point.
   */
  public void initWithDuration(float aDuration, CGGeometry$CGPoint position, float height, int jumps) {
    initWithDuration( aDuration, position.x, position.y, height, jumps);
  }


  /** creates the action */
  public static CCActionInterval$CCJumpBy actionWithDuration(Class cls, float duration, float x, float y, float height, int jumps) {
    CCActionInterval$CCJumpBy ret = (CCActionInterval$CCJumpBy) NSObject.alloc(cls);
    ret.initWithDuration( duration, x, y, height, jumps);
    return ret;
  }

  /** creates the action */
  public static CCActionInterval$CCJumpBy actionWithDuration(Class cls, float duration, CGGeometry$CGPoint position, float height, int jumps) {
    return actionWithDuration(cls, duration, position.x, position.y, height, jumps);
  }

  public void update(float time) {
    // parabolic jump
    float frac = (jumps * time) % 1.0f;
    float y = height * 4 * frac * (1 - frac);
    // The vertical offset is added linearly on top of the arc.
    y += deltaY * time;

    float x = deltaX * time;
    (((CCNode) target_)).setPosition(startPositionX + x, startPositionY + y);
  }

  /**
   * Jumps back by the negated offset with the same height and jump count.
   */
  public CCActionInterval reverse() {
    CCActionInterval$CCJumpBy jump = CCActionInterval$CCJumpBy.actionWithDuration(getClass(), duration_, -deltaX, -deltaY, height, jumps);
    return jump;
  }

  /**
   * The arc and offset are applied relative to this position; target_ must be a CCNode.
   */
  public void startWithTarget(NSObject target) {
    super.startWithTarget(target);
    startPositionX = (((CCNode) target_)).position.x;
    startPositionY = (((CCNode) target_)).position.y;
  }

  protected float startPositionX;
  protected float startPositionY;

  protected float deltaX;
  protected float deltaY;

  protected float height;
  protected int jumps;
}
