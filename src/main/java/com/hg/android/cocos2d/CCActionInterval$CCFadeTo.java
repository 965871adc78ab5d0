package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/** CCFadeTo action. Fades from one opacity value to the specified opacity value. */
public class CCActionInterval$CCFadeTo extends CCActionInterval {

  protected void copy(Object zone) {
    CCActionInterval$CCFadeTo source = (CCActionInterval$CCFadeTo) zone;
    super.copy(source);
    toOpacity = source.toOpacity;
    fromOpacity = source.fromOpacity;
  }

  public void initWithDuration(float d, int op) {
    super.initWithDuration(d);
    toOpacity = op;
  }

  public static CCActionInterval$CCFadeTo actionWithDuration(Class cls, float d, int op) {
    CCActionInterval$CCFadeTo ret = (CCActionInterval$CCFadeTo) NSObject.alloc(cls);
    ret.initWithDuration( d, op);
    return ret;
  }

  /**
   * Interpolates from the opacity read at start. From 255 to 0, progress 0.25 gives 191.25,
   * truncated to 191.
   */
  public void update(float time) {
     ((CCProtocols$CCRGBAProtocol) target_).setOpacity((int) (fromOpacity + (toOpacity - fromOpacity) * time));
  }

  public void startWithTarget(NSObject aTarget) {
    super.startWithTarget(aTarget);
    // The start opacity is taken from the target, which must implement CCRGBAProtocol.
    fromOpacity = ((CCProtocols$CCRGBAProtocol) target_).opacity();
  }

  protected int toOpacity;
  protected int fromOpacity;
  /**
   * Fades to opacity 0 over 0.5 s.
   */
  public static CCActionInterval$CCFadeTo out(Class cls) {
    CCActionInterval$CCFadeTo fade = (CCActionInterval$CCFadeTo) NSObject.alloc(cls);
    fade.initWithDuration(0.5f, 0);
    return fade;
  }

  /**
   * Fades to opacity 255 over 0.5 s.
   */
  public static CCActionInterval$CCFadeTo in(Class cls) {
    CCActionInterval$CCFadeTo fade = (CCActionInterval$CCFadeTo) NSObject.alloc(cls);
    fade.initWithDuration(0.5f, 255);
    return fade;
  }
}
