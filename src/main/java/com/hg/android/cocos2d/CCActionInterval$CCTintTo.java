package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/** Changes the tint to a certain color. */
public class CCActionInterval$CCTintTo extends CCActionInterval {

  protected void copy(Object zone) {
    CCActionInterval$CCTintTo source = (CCActionInterval$CCTintTo) zone;
    super.copy(source);
    toR = source.toR;
    toG = source.toG;
    toB = source.toB;
    fromR = source.fromR;
    fromG = source.fromG;
    fromB = source.fromB;
  }

  /**
   * aTToR is the duration in seconds.
   */
  public void initWithDuration(float aTToR, int toR, int toG, int toB) {
    super.initWithDuration(aTToR);
    this.toR = toR;
    this.toG = toG;
    this.toB = toB;
  }

  public static CCActionInterval$CCTintTo actionWithDuration(Class cls, float aTToR, int toR, int toG, int toB) {
    CCActionInterval$CCTintTo ret = (CCActionInterval$CCTintTo) NSObject.alloc(cls);
    ret.initWithDuration( aTToR, toR, toG, toB);
    return ret;
  }

  /**
   * Each channel is interpolated linearly and truncated. From 0 to 255, progress 0.5 gives 127.
   */
  public void update(float t) {
    ((CCProtocols$CCRGBAProtocol) target_).setColor((int) (fromR + (toR - fromR) * t),
                                                    (int) (fromG + (toG - fromG) * t),
                                                    (int) (fromB + (toB - fromB) * t)
    );
  }

  public void startWithTarget(NSObject aTarget) {
    super.startWithTarget(aTarget);
    // The start color is read at start, so the tint always moves from whatever color the target
    // currently has.
    final CCTypes$ccColor3B color = ((CCProtocols$CCRGBAProtocol) target_).color();
    fromR = color.r;
    fromG = color.g;
    fromB = color.b;
  }

  protected int toR;
  protected int toG;
  protected int toB;
  protected int fromR;
  protected int fromG;
  protected int fromB;
}
