package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/** RotateTo action. Rotates a CCNode object to a certain angle by modifying it's rotation attribute. */
public class CCActionInterval$CCRotateTo extends CCActionInterval {

  protected void copy(Object zone) {
    CCActionInterval$CCRotateTo source = (CCActionInterval$CCRotateTo) zone;
    super.copy(source);
    dstAngle = source.dstAngle;
    startAngle = source.startAngle;
    diffAngle = source.diffAngle;
  }

  public void initWithDuration(float time, float angle) {
    super.initWithDuration(time);
    dstAngle = angle;
  }

  public static CCActionInterval$CCRotateTo actionWithDuration(Class cls, float time, float angle) {
    CCActionInterval$CCRotateTo ret = (CCActionInterval$CCRotateTo) NSObject.alloc(cls);
    ret.initWithDuration( time, angle);
    return ret;
  }

  public void startWithTarget(NSObject aTarget) {
    super.startWithTarget(aTarget);
    final float rotation = (((CCNode) target_)).rotation();
    startAngle = rotation;
    // The start angle is reduced into the range (-360, 360) and keeps its sign. For example, 370
    // becomes 10 and -370 becomes -10.
    if (rotation > 0)
      startAngle = rotation % 360.0f;
    else
      startAngle = rotation % -360.0f;

    // The difference is kept within about ±180 so the node turns the short way. Start 10 with
    // destination 350 gives 340, which becomes -20, a 20° turn backward.
    diffAngle = dstAngle - startAngle;
    if (diffAngle > 180)
      diffAngle -= 360;
    if (diffAngle < -180)
      diffAngle += 360;
  }

  public void update(float t) {
    (((CCNode) target_)).setRotation(startAngle + diffAngle * t);
  }

  protected float dstAngle;
  protected float diffAngle;
  protected float startAngle;
}
