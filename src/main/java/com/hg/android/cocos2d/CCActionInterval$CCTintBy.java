package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/** Changes the tint by delta. The "tint by" action is relative to the "current" tint. */
public class CCActionInterval$CCTintBy extends CCActionInterval {

  protected void copy(Object zone) {
    CCActionInterval$CCTintBy source = (CCActionInterval$CCTintBy) zone;
    super.copy(source);
    deltaR = source.deltaR;
    deltaG = source.deltaG;
    deltaB = source.deltaB;
    fromR = source.fromR;
    fromG = source.fromG;
    fromB = source.fromB;
  }

  /**
   * The deltas are added to the color read at start, per channel.
   */
  public void initWithDuration(float t, int deltaR, int deltaG, int deltaB) {
    super.initWithDuration(t);

    this.deltaR = deltaR;
    this.deltaG = deltaG;
    this.deltaB = deltaB;
  }

  public static CCActionInterval$CCTintBy actionWithDuration(Class cls, float t, int deltaR, int deltaG, int deltaB) {
    CCActionInterval$CCTintBy ret = (CCActionInterval$CCTintBy) NSObject.alloc(cls);
    ret.initWithDuration( t, deltaR, deltaG, deltaB);
    return ret;
  }

  /**
   * Each channel changes linearly from the start color, truncated to int, with no clamping here. A
   * start of 200 with delta 100 passes 300 at progress 1.
   */
  public void update(float t) {

    ((CCProtocols$CCRGBAProtocol) target_).setColor((int) (fromR + deltaR * t),
                                                    (int) (fromG + deltaG * t),
                                                    (int) (fromB + deltaB * t) );

  }
  public CCActionInterval reverse(){

    // Tints back by the negated deltas.
    CCActionInterval$CCTintBy action = CCActionInterval$CCTintBy.actionWithDuration(getClass(), duration_, -deltaR, -deltaG, -deltaB);
    return action;
  }
  public void startWithTarget(NSObject aTarget) {
    super.startWithTarget(aTarget);
    // The target must implement CCRGBAProtocol.
    CCTypes$ccColor3B color = ((CCProtocols$CCRGBAProtocol) target_).color();
    fromR = color.r;
    fromG = color.g;
    fromB = color.b;
  }

  protected int deltaR;
  protected int deltaG;
  protected int deltaB;

  protected int fromR;
  protected int fromG;
  protected int fromB;
}
