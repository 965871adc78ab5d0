package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/** Runs actions sequentially, one after another */
public final class CCActionInterval$CCSequence extends CCActionInterval {

  /** Creates a sequence from the given actions; a null entry ends the list. */
  public static CCActionInterval$CCSequence actions (CCAction$CCFiniteTimeAction ... tmpl) {

    // tmpl must hold at least one action, because tmpl[0] is read unconditionally. The actions
    // nest to the left: (a, b, c) becomes ((a, b), c).
    CCAction$CCFiniteTimeAction array = tmpl[0];
    for( int i=1;i<tmpl.length;i++ ) {
      if (tmpl[i] == null)
        break;

      CCAction$CCFiniteTimeAction item = tmpl[i];
      array = CCActionInterval$CCSequence.actionOne( array, item );
    }

    CCActionInterval$CCSequence ret;
    // A single action is paired with a new CCAction$CCFiniteTimeAction, so the result is always a
    // CCSequence.
    if( array instanceof CCActionInterval$CCSequence)
      ret = (CCActionInterval$CCSequence) array;
    else
      ret = CCActionInterval$CCSequence.actionOne( array, new CCAction$CCFiniteTimeAction() );

    return ret;
  }


  protected void copy(Object zone) {
    CCActionInterval$CCSequence source = (CCActionInterval$CCSequence)zone;
    super.copy(source);
    if (source.actions[0] != null)
      actions[0] = (CCAction$CCFiniteTimeAction) source.actions[0].copy();
    if (source.actions[1] != null)
      actions[1] = (CCAction$CCFiniteTimeAction) source.actions[1].copy();
    split = source.split;
    last = source.last;
  }

  public void initOne(CCAction$CCFiniteTimeAction one, CCAction$CCFiniteTimeAction two ) {
    float ttotal;
    ttotal = 0;
    ttotal += one.duration();
    ttotal += two.duration();

    super.initWithDuration(ttotal);

    actions[0] = one; actions[1] = two;
  }

  public static CCActionInterval$CCSequence actionOne (CCAction$CCFiniteTimeAction one, CCAction$CCFiniteTimeAction two) {
    // Built with new rather than NSObject.alloc, because the class is final.
    CCActionInterval$CCSequence ret = new CCActionInterval$CCSequence();
    ret.initOne( one, two);
    return ret;
  }

  public void dealloc() {
    actions[0].release();
    actions[1].release();
    super.dealloc();
  }

  public void startWithTarget(NSObject aTarget) {
    super.startWithTarget(aTarget);
    // split is the share of the total duration that belongs to the first action. For example, 1 s
    // followed by 3 s gives 0.25.
    split = actions[0].duration() / duration_;
    last = -1;
  }

  public void stop() {
    actions[0].stop();
    actions[1].stop();
    super.stop();
  }

  public void update(float t) {
    int found;
    float new_t;

    // Maps overall progress to the active action's own progress. With split 0.25, t 0.625 gives
    // (0.625 − 0.25) / 0.75 = 0.5 in the second action. A split of 1 or 0 means one action has
    // zero length, so 1 is used instead of dividing by zero.
    if( t >= split ) {
      found = 1;
      if ( split == 1 )
        new_t = 1;
      else
        new_t = (t-split) / (1 - split );
    } else {
      found = 0;
      if( split != 0 )
        new_t = t / split;
      else
        new_t = 1;
    }

    // Jumped straight into the second action: run the first one to its end.
    if (last == -1 && found==1) {
      // The first update already lies past split. The first action is started, run to its end and
      // stopped so its effect is still applied.
      actions[0].startWithTarget(target_);
      actions[0].update(1.0f);
      actions[0].stop();
    }

    // Finish the previous action
    if( last != found )
      if( last != -1 ) {
        // The previous action is finished at 1 before the next starts, so no part of it is
        // skipped.
        actions[last].update(1.0f);
        actions[last].stop();
      }

    // New action. Start it.
    if( last != found )
      actions[found].startWithTarget(target_);

    // The active action is always updated, even when it was started on this same update.
    actions[found].update(new_t);
    last = found;
  }

  public CCActionInterval reverse() {
    // Swaps the order and reverses each action.
    return CCActionInterval$CCSequence.actionOne(actions[1].reverse(), actions[0].reverse());
  }


  protected CCAction$CCFiniteTimeAction actions[];
  protected float split;
  protected int last;
  public CCActionInterval$CCSequence() {
    // A sequence always holds exactly two actions.
    actions = new CCAction$CCFiniteTimeAction[2];
  }
}
