package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/** Runs an action backwards in time. */
public class CCActionInterval$CCReverseTime extends CCActionInterval {
  protected  CCAction$CCFiniteTimeAction other;

  public void dealloc() {
    other.release();
    super.dealloc();
  }

  public void initWithAction(CCAction$CCFiniteTimeAction action) {
    super.initWithDuration(action.duration());
    // The inner action is retained here and released in dealloc.
    other = (CCAction$CCFiniteTimeAction) action.retain();
  }

  public static CCActionInterval$CCReverseTime actionWithAction (Class cls, CCAction$CCFiniteTimeAction  action) {
    CCActionInterval$CCReverseTime ret = (CCActionInterval$CCReverseTime) NSObject.alloc(cls);
    ret.initWithAction( action);
    return ret;
  }

  public void startWithTarget(NSObject aTarget) {
    super.startWithTarget(aTarget);
    other.startWithTarget(target_);
  }

  public void stop() {
    other.stop();
    super.stop();
  }

  public void update(float t) {
    // Progress is mirrored, so the inner action starts at its end state and finishes at its start.
    other.update(1 - t);
  }

  public CCActionInterval reverse() {
    // Reversing a reversed action gives a copy of the inner action.
    return (CCActionInterval) other.copy();
  }
}
