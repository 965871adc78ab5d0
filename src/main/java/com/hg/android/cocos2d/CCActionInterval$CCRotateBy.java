package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/** RotateBy action. Rotates a CCNode object clockwise a number of degrees by modifying it's rotation attribute. */
public class CCActionInterval$CCRotateBy extends CCActionInterval {

  protected void copy(Object zone) {
    CCActionInterval$CCRotateBy source = (CCActionInterval$CCRotateBy) zone;
    super.copy(source);
    angle = source.angle;
    startAngle = source.startAngle;
  }

  public void initWithDuration(float duration, float deltaAngle) {
    super.initWithDuration(duration);
    angle = deltaAngle;
  }

  public static CCActionInterval$CCRotateBy actionWithDuration(Class cls, float duration, float deltaAngle) {
    CCActionInterval$CCRotateBy ret = (CCActionInterval$CCRotateBy) NSObject.alloc(cls);
    ret.initWithDuration( duration, deltaAngle);
    return ret;
  }

  /**
   * Rotation is relative to the angle at start. Start 30 with angle 90 at progress 0.5 gives 75.
   */
  public void update(float dt) {
    (((CCNode) target_)).setRotation(startAngle + angle * dt);
  }

  public void startWithTarget(NSObject aTarget) {
    super.startWithTarget(aTarget);
    // target_ must be a CCNode.
    startAngle = (((CCNode) target_)).rotation();
  }

  public  CCActionInterval reverse() {
    // Rotates back by the same amount.
    CCActionInterval$CCRotateBy action =  CCActionInterval$CCRotateBy.actionWithDuration(getClass(), duration_, -angle);
    return action;
  }

  protected float angle;
  protected float startAngle;
}
