package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/**
 * Base class for actions that have a finite time duration.
 */
public class CCActionInterval extends CCAction$CCFiniteTimeAction {

  /**
   * Allocates an instance of cls and gives it duration d. cls must be CCActionInterval or a
   * subclass, or the cast fails.
   */
  public static CCActionInterval actionWithDuration(Class cls, float d) {
    CCActionInterval ret = (CCActionInterval)NSObject.alloc(cls);
    ret.initWithDuration(d);
    return ret;
  }

  protected void copy(Object zone) {
    CCActionInterval source = (CCActionInterval) zone;
    super.copy(source);

    elapsed_ = source.elapsed_;
    firstTick_ = source.firstTick_;
  }

  public float elapsed() { return elapsed_; }

  public CCActionInterval reverse() { return null; }

  /**
   * initializes the action
   */
  public void initWithDuration(float d) {
    super.init();
    duration_ = d;
    // prevent division by 0
    if (duration_ == 0)
    {
      // A zero duration becomes the smallest positive float, so step never divides elapsed time by
      // zero.
      duration_ = Float.MIN_VALUE;
    }
    elapsed_ = 0;
    firstTick_ = true;
  }

  public boolean isDone() {
    return (elapsed_ >= duration_);
  }

  public void init() {
    // override me
  }

  public void step(float dt) {
    // The first step after a start ignores dt and keeps elapsed at 0, so update always sees
    // progress 0 once before time advances.
    if (firstTick_)
    {
      firstTick_ = false;
      elapsed_ = 0;
    } else
      elapsed_ += dt;

    // Progress is clamped to 1 once elapsed passes duration. For example, duration 2 and elapsed
    // 0.5 give update(0.25).
    this.update(Math.min(1, elapsed_ / duration_));
  }

  public void startWithTarget(NSObject aTarget)
  {
    super.startWithTarget(aTarget);
    elapsed_ = 0;
    firstTick_ = true;
  }

  public float getAmplitudeRate() {
    // Abstract class needs implementation
    throw new UnsupportedOperationException("IntervalAction (Amplitude): Abstract class needs implementation");
  }

  public void setAmplitudeRate(float amp) {
    // Abstract class needs implementation
    throw new UnsupportedOperationException("IntervalAction (Amplitude): Abstract class needs implementation");
  }

  /** amount of elapsed time */
  protected float elapsed_;
  /** whether or not it's the first frame of the action */
  protected boolean firstTick_;
}
