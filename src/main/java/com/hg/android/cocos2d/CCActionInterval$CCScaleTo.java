package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/** Scales a CCNode object to a zoom factor by modifying it's scale attribute. */
public class CCActionInterval$CCScaleTo extends CCActionInterval {

  protected void copy(Object zone) {
    CCActionInterval$CCScaleTo source = (CCActionInterval$CCScaleTo) zone;
    super.copy(source);
    scaleX = source.scaleX;
    scaleY = source.scaleY;
    startScaleX = source.startScaleX;
    startScaleY = source.startScaleY;
    endScaleX = source.endScaleX;
    endScaleY = source.endScaleY;
    deltaX = source.deltaX;
    deltaY = source.deltaY;
  }

  /**
   * Scales both axes to the same value.
   */
  public void initWithDuration(float aDuration, float s){
    super.initWithDuration(aDuration);
    endScaleX = s;
    endScaleY = s;
  }
  
  public void initWithDuration(float aDuration, float csX, float csY){
    super.initWithDuration(aDuration);
    endScaleX = csX;
    endScaleY = csY;
  }

  public static CCActionInterval$CCScaleTo actionWithDuration(Class cls, float aDuration, float s) {
    CCActionInterval$CCScaleTo ret = (CCActionInterval$CCScaleTo) NSObject.alloc(cls);
    ret.initWithDuration( aDuration, s);
    return ret;
  }

  public static CCActionInterval$CCScaleTo actionWithDuration(Class cls, float aDuration, float csX, float csY) {
    CCActionInterval$CCScaleTo ret = (CCActionInterval$CCScaleTo) NSObject.alloc(cls);
    ret.initWithDuration( aDuration, csX, csY);
    return ret;
  }

  /**
   * The offset comes from the scale at start; target_ must be a CCNode.
   */
  public void startWithTarget(NSObject aTarget) {
    super.startWithTarget(aTarget);
    startScaleX = ((CCNode) target_).scaleX();
    startScaleY = ((CCNode) target_).scaleY();

    deltaX = endScaleX - startScaleX;
    deltaY = endScaleY - startScaleY;
  }

  /**
   * Each axis changes linearly. Start 1, end 2 at progress 0.25 gives 1.25.
   */
  public void update(float t) {
    ((CCNode) target_).setScaleX(startScaleX + deltaX * t);
    ((CCNode) target_).setScaleY(startScaleY + deltaY * t);
  }

  float scaleX;
  float scaleY;
  float startScaleX;
  float startScaleY;
  float endScaleX;
  float endScaleY;
  float deltaX;
  float deltaY;
}
