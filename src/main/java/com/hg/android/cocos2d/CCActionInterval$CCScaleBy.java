package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/** Scales a CCNode object by a zoom factor by modifying it's scale attribute. */
public class CCActionInterval$CCScaleBy extends CCActionInterval$CCScaleTo {
  public CCActionInterval reverse() {
    // getClass() keeps the result a CCScaleBy, so the reciprocal factors undo this scaling.
    CCActionInterval action = CCActionInterval$CCScaleTo.actionWithDuration(getClass(), duration_, 1 / endScaleX, 1 / endScaleY);
    return action;
  }

  public void startWithTarget(NSObject aTarget) {
    super.startWithTarget(aTarget);
    // endScale is a factor here. The offset is start × factor − start, so start 2 with factor 1.5
    // gives offset 1 and ends at 3.
    deltaX = startScaleX * endScaleX - startScaleX;
    deltaY = startScaleY * endScaleY - startScaleY;
  }
}
