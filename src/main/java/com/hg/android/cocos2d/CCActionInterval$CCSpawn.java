package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/** Runs two actions concurrently. */
public final class CCActionInterval$CCSpawn extends CCActionInterval {

  public void initOne(CCAction$CCFiniteTimeAction action1, CCAction$CCFiniteTimeAction action2) {
    float d1 = action1.duration();
    float d2 = action2.duration();

    // The spawn lasts as long as the longer action.
    super.initWithDuration(Math.max(d1,d2));

    one = action1;
    two = action2;

    // pad the shorter action with a delay so both end together
    if( d1 > d2 )
      two = CCActionInterval$CCSequence.actionOne( action2, CCActionInterval.actionWithDuration(CCActionInterval$CCDelayTime.class, d1 - d2));
    else if( d1 < d2)
      one = CCActionInterval$CCSequence.actionOne( action1, CCActionInterval.actionWithDuration(CCActionInterval$CCDelayTime.class, d2 - d1));

    // Retains whichever actions are stored, padded or not. dealloc releases them.
    one.retain();
    two.retain();
  }

  /** Creates a spawn from the given actions; a null entry ends the list. */
  public static CCActionInterval$CCSpawn actions( CCAction$CCFiniteTimeAction...  tmpl) {
    // tmpl must hold at least one action. The actions nest to the left. With a single argument the
    // cast succeeds only if it is already a CCSpawn.
    CCAction$CCFiniteTimeAction prev = tmpl[0];
    for( int i=1;i<tmpl.length;i++) {
      if (tmpl[i] == null)
        break;
      prev = CCActionInterval$CCSpawn.actionOne( prev, tmpl[i] );
    }


    return (CCActionInterval$CCSpawn) prev;
  }

  protected void copy(Object zone) {
    CCActionInterval$CCSpawn source = (CCActionInterval$CCSpawn)zone;
    super.copy(source);
    // The children are copied so the copy runs independently.
    if (source.one != null)
      one = (CCAction$CCFiniteTimeAction) source.one.copy();
    if (source.two != null)
      two = (CCAction$CCFiniteTimeAction) source.two.copy();
  }

  public static CCActionInterval$CCSpawn actionOne (CCAction$CCFiniteTimeAction action1, CCAction$CCFiniteTimeAction action2) {
    CCActionInterval$CCSpawn ret = new CCActionInterval$CCSpawn();
    ret.initOne( action1, action2);
    return ret;
  }

  public void dealloc() {
    one.release();
    two.release();
    super.dealloc();
  }

  public void startWithTarget(NSObject aTarget) {
    super.startWithTarget(aTarget);
    one.startWithTarget(target_);
    two.startWithTarget(target_);
  }

  public void stop() {
    one.stop();
    two.stop();
    super.stop();
  }

  public void update(float t) {
    // Both actions share the spawn's duration, so they receive the same progress.
    one.update(t);
    two.update(t);
  }

  public CCActionInterval reverse() {
    // Reversing a padded sequence puts its delay first, so both reversed actions still end
    // together.
    CCActionInterval$CCSpawn action = CCActionInterval$CCSpawn.actionOne( one.reverse(), two.reverse());
    return action;
  }

  protected CCAction$CCFiniteTimeAction one, two;
}
