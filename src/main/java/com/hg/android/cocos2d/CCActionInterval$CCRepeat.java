package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/**
 * Repeats an action a number of times.
 */
public class CCActionInterval$CCRepeat extends CCActionInterval {

  protected void copy(Object zone) {
    CCActionInterval$CCRepeat source = (CCActionInterval$CCRepeat) zone;
    super.copy(source);
    times_ = source.times_;
    total_ = source.total_;
    // The inner action is copied, so the copy runs independently.
    other_ = (CCAction$CCFiniteTimeAction) source.other_.copy();
  }

  public void initWithAction(CCAction$CCFiniteTimeAction action, int times) {
    // The total duration is the inner duration times times, so 0.5 s repeated 3 times gives 1.5 s.
    float d = action.duration() * times;

    super.initWithDuration(d);

    times_ = times;
    other_ = action;
    total_ = 0;
  }

  public static CCActionInterval$CCRepeat actionWithAction(Class cls, CCAction$CCFiniteTimeAction action, int times) {
    CCActionInterval$CCRepeat ret = (CCActionInterval$CCRepeat) NSObject.alloc(cls);
    ret.initWithAction( action, times);
    return ret;
  }

  public void dealloc() {
    other_.release();
    super.dealloc();
  }

  public void startWithTarget(NSObject aTarget) {
    // The run count is reset before the base start, so isDone is false again.
    total_ = 0;
    super.startWithTarget(aTarget);
    other_.startWithTarget(aTarget);
  }

  public void stop() {
    other_.stop();
    super.stop();
  }

  public void update(float dt) {
    // The integer part of t counts completed runs and the fraction is progress within the current
    // run. With 3 times, progress 0.5 gives t 1.5, halfway through the second run.
    float t = (dt * times_);

    // When t passes the current run, that run is finished at 1 and the inner action is restarted.
    // The leftover fraction is then fed into the new run.
    if (t > (total_ + 1)) {
      other_.update(1.f);
      total_++;
      other_.stop();
      other_.startWithTarget(target_);

      // repeat is over
      if (total_ == times_)
      {
        // so, set it in the original position
        other_.update(0.f);
      } else {
        // Leftover past the next boundary, never negative. For example, t 1.2 after the first run
        // completes gives 0.2.
        other_.update(Math.max(0.f, t - (total_ + 1)));
      }

    } else {
      // At progress exactly 1 the fraction would be 0. It is forced to 1 and the run is counted,
      // so the last run ends at its end state and isDone holds.
      float r = t % 1.f;
      // fix last "yoyo" state
      if (dt == 1.f) {
        r = 1.f;
        total_ += 1;
      }

      other_.update(Math.min(r, 1.f));
    }
  }

  /**
   * Done by run count, not by elapsed time.
   */
  public boolean isDone() {
    return total_ == times_;
  }

  public CCActionInterval reverse() {
    CCActionInterval$CCRepeat action = CCActionInterval$CCRepeat.actionWithAction(getClass(), other_.reverse(), times_);
    return action;
  }

  protected int times_;
  protected int total_;
  protected CCAction$CCFiniteTimeAction other_;
}
