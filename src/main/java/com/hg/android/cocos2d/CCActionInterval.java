/*
 * Time-based animations for scene nodes: a base class turns per-frame time deltas into a progress
 * value from 0 to 1, and each subclass maps that value onto a node's position, rotation, scale,
 * opacity, colour or sprite frame. step adds dt to elapsed_, divides by duration_, clamps the
 * result to 1 and hands it to update. startWithTarget resets that clock, and subclasses that work
 * relative to the node's current state read it there, so startWithTarget must run before update.
 * Composite actions (sequence, spawn, repeat, reverse time) hold child actions, start and stop
 * them along with themselves, and feed them remapped progress values. reverse builds a new action
 * that runs the motion backwards, and copy pulls fields from a source of the same class.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import java.util.ArrayList;

/**
 * Base class for actions that have a finite time duration.
 */
public class CCActionInterval extends CCAction.CCFiniteTimeAction {

  /**
   * Allocates an instance of the given class through NSObject.alloc, so cls must be
   * CCActionInterval or a subclass or the cast fails. Only the base initWithDuration runs, so
   * subclass fields set by their own init overloads keep their defaults.
   */
  public static CCActionInterval actionWithDuration(Class cls, float d) {
    CCActionInterval ret = (CCActionInterval)NSObject.alloc(cls);
    ret.initWithDuration(d);
    return ret;
  }

  /**
   * zone must be a CCActionInterval, or the cast throws. The parent copies its own state first,
   * then the clock fields follow, so a copy resumes at the same point in time.
   */
  protected void copy(Object zone) {
    CCActionInterval source = (CCActionInterval) zone;
    super.copy(source);

    elapsed_ = source.elapsed_;
    firstTick_ = source.firstTick_;
  }

  public float elapsed() { return elapsed_; }

  /**
   * Subclasses that do not override this return null, so callers that reverse children, such as
   * CCSequence.reverse and CCSpawn.reverse, get null for those children.
   */
  public CCActionInterval reverse() { return null; }

  /**
   * initializes the action
   */
  public void initWithDuration(float d) {
    // Calls the parent's init directly, so the empty init override below is not reached from here.
    super.init();
    duration_ = d;
    // prevent division by 0
    if (duration_ == 0)
    {
      // With a zero duration the first step gives 0 / Float.MIN_VALUE = 0, and any later positive
      // dt makes the quotient huge, which step clamps to 1. A zero-length action therefore takes
      // two ticks: update(0), then update(1).
      duration_ = Float.MIN_VALUE;
    }
    elapsed_ = 0;
    // Makes the next step report progress 0 without counting its dt.
    firstTick_ = true;
  }

  /**
   * CCRepeat overrides this with a count of finished repetitions instead of elapsed time.
   */
  public boolean isDone() {
    return (elapsed_ >= duration_);
  }

  public void init() {
    // override me
  }

  /**
   * Example: duration 2 with ticks of 0.5 gives update(0), then 0.25, 0.5, 0.75 and 1.0. The tick
   * on which the action starts adds no time.
   */
  public void step(float dt) {
    if (firstTick_)
    {
      firstTick_ = false;
      elapsed_ = 0;
    } else
      elapsed_ += dt;

    // The clamp makes a final tick that overshoots land exactly on progress 1.
    this.update(Math.min(1, elapsed_ / duration_));
  }

  /**
   * Resetting here lets a finished action be started again from progress 0.
   */
  public void startWithTarget(NSObject aTarget)
  {
    super.startWithTarget(aTarget);
    elapsed_ = 0;
    firstTick_ = true;
  }

  /**
   * Throws for every class in this document. An action that needs an amplitude must override both
   * accessors.
   */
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

	/** CCBlink action */
	public static class CCBlink extends CCActionInterval {

	  protected void copy(Object zone) {
	    CCActionInterval.CCBlink source = (CCActionInterval.CCBlink)zone;
	    super.copy(source);

	    times = source.times;
	  }

	  /**
	   * aBlinks is the number of visible/hidden cycles spread over the whole duration.
	   */
	  public void initWithDuration(float aDuration, int aBlinks) {
	    super.initWithDuration(aDuration);
	    times = aBlinks;
	  }

	  public static CCActionInterval.CCBlink actionWithDuration(Class cls, float aDuration, int aBlinks) {
	    CCActionInterval.CCBlink ret = (CCActionInterval.CCBlink) NSObject.alloc(cls);
	    ret.initWithDuration( aDuration, aBlinks);
	    return ret;
	  }

	  /**
	   * Splits progress into `times` equal slices, and the node is visible only in the second half
	   * of each slice. Example: times 4 gives slice 0.25. At t 0.3, m is 0.05 and the node is
	   * hidden. At t 0.45, m is 0.2 > 0.125 and it is visible. When step sends its last update,
	   * elapsed_ has already reached duration_, so that call changes nothing and the node keeps
	   * the previous frame's visibility.
	   */
	  public void update(float dt) {
	    if (!isDone()) {
	      float slice = 1.f / times;
	      float m = dt % slice;
	      ((CCNode) target_).setVisible(m > slice / 2);
	    }
	  }

	  /**
	   * A blink looks the same backwards, so the reverse is an identical action of the same class.
	   */
	  public CCActionInterval reverse() {
	    return CCActionInterval.CCBlink.actionWithDuration(getClass(), duration_, times);
	  }

	  /**
	   * Number of blink cycles. It is the divisor for the slice width in update.
	   */
	  protected int times;
	}

	/** Runs two actions concurrently. */
	public static final class CCSpawn extends CCActionInterval {

	  /**
	   * The spawn lasts as long as the longer child. The shorter child is wrapped in a sequence
	   * followed by a delay for the difference, so one progress value can drive both. Example: d1
	   * 2 and d2 0.5 make two a sequence of action2 and a 1.5 delay, so action2 finishes at a
	   * quarter of the spawn.
	   */
	  public void initOne(CCAction.CCFiniteTimeAction action1, CCAction.CCFiniteTimeAction action2) {
	    float d1 = action1.duration();
	    float d2 = action2.duration();

	    super.initWithDuration(Math.max(d1,d2));

	    one = action1;
	    two = action2;

	    // pad the shorter action with a delay so both end together
	    if( d1 > d2 )
	      two = CCActionInterval.CCSequence.actionOne( action2, CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, d1 - d2));
	    else if( d1 < d2)
	      one = CCActionInterval.CCSequence.actionOne( action1, CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, d2 - d1));

	    // The retained objects are the stored ones, which are the padding sequence when padding
	    // was added. dealloc releases the same two.
	    one.retain();
	    two.retain();
	  }

	  /** Creates a spawn from the given actions; a null entry ends the list. */
	  public static CCActionInterval.CCSpawn actions( CCAction.CCFiniteTimeAction...  tmpl) {
	    // Folds left: (a, b, c) becomes Spawn(Spawn(a, b), c). With one action, prev is tmpl[0]
	    // itself and is cast to CCSpawn. An empty argument list throws on tmpl[0].
	    CCAction.CCFiniteTimeAction prev = tmpl[0];
	    for( int i=1;i<tmpl.length;i++) {
	      if (tmpl[i] == null)
	        break;
	      prev = CCActionInterval.CCSpawn.actionOne( prev, tmpl[i] );
	    }


	    return (CCActionInterval.CCSpawn) prev;
	  }

	  /**
	   * Children are duplicated through their own copy rather than shared, so the copy can run on
	   * another target independently.
	   */
	  protected void copy(Object zone) {
	    CCActionInterval.CCSpawn source = (CCActionInterval.CCSpawn)zone;
	    super.copy(source);
	    if (source.one != null)
	      one = (CCAction.CCFiniteTimeAction) source.one.copy();
	    if (source.two != null)
	      two = (CCAction.CCFiniteTimeAction) source.two.copy();
	  }

	  public static CCActionInterval.CCSpawn actionOne (CCAction.CCFiniteTimeAction action1, CCAction.CCFiniteTimeAction action2) {
	    // Uses new instead of alloc, so the result is always exactly CCSpawn.
	    CCActionInterval.CCSpawn ret = new CCActionInterval.CCSpawn();
	    ret.initOne( action1, action2);
	    return ret;
	  }

	  public void dealloc() {
	    one.release();
	    two.release();
	    super.dealloc();
	  }

	  /**
	   * super sets target_ first, and the children then start on that same target.
	   */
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

	  /**
	   * Both children get the same progress. The delay padding from initOne keeps that correct
	   * when their own durations differ.
	   */
	  public void update(float t) {
	    one.update(t);
	    two.update(t);
	  }

	  /**
	   * A padded child is a sequence whose reverse puts the delay first. Both reversed children
	   * then have equal durations, and initOne adds no more padding.
	   */
	  public CCActionInterval reverse() {
	    CCActionInterval.CCSpawn action = CCActionInterval.CCSpawn.actionOne( one.reverse(), two.reverse());
	    return action;
	  }

	  /**
	   * Children run in parallel. After initOne both have the spawn's full duration.
	   */
	  protected CCAction.CCFiniteTimeAction one, two;
	}

	/** CCBezierBy action. Animates a sprite to move by bezier curve based on it's current position. */
	public static class CCBezierBy extends CCActionInterval {

	  /**
	   * Keeps a reference to c rather than a copy, so later changes to c affect this action.
	   */
	  public void initWithDuration(float t, CCActionInterval.ccBezierConfig c) {
	    super.initWithDuration(t);
	    config = c;
	  }

	  public static CCActionInterval.CCBezierBy actionWithDuration(Class cls, float t, CCActionInterval.ccBezierConfig c) {
	    CCActionInterval.CCBezierBy ret = (CCActionInterval.CCBezierBy) NSObject.alloc(cls);
	    ret.initWithDuration( t, c);
	    return ret;
	  }

	  /**
	   * The config object is shared with the source, not duplicated.
	   */
	  protected void copy(Object zone){
	    CCActionInterval.CCBezierBy source = (CCActionInterval.CCBezierBy) zone;
	    super.copy(source);

	    startPositionX = source.startPositionX;
	    startPositionY = source.startPositionY;
	    config = source.config;
	  }

	  @Override
	  public void update(float t) {
	    // The curve starts at offset 0 because every config point is relative to the start
	    // position captured in startWithTarget.
	    float xa = 0.f;
	    float xb = config.endPositionX;
	    float xc = config.controlPoint_1X;
	    float xd = config.controlPoint_2X;

	    float ya = 0.f;
	    float yb = config.endPositionY;
	    float yc = config.controlPoint_1Y;
	    float yd = config.controlPoint_2Y;

	    // Passes start, control 1, control 2 and end in the order bezierat expects.
	    float x = CCActionInterval.ccBezierConfig.bezierat(xa, xc, xd, xb, t);
	    float y = CCActionInterval.ccBezierConfig.bezierat(ya, yc, yd, yb, t);
	    (((CCNode) target_)).setPosition(startPositionX + x, startPositionY + y);
	  }

	  /**
	   * The end is negated and the control points are swapped and shifted by minus the end, so the
	   * same path is traced backwards from the new start. Example: end (100,0), cp1 (30,50) and
	   * cp2 (70,50) give end (-100,0), cp1 (-30,50) and cp2 (-70,50).
	   */
	  public CCActionInterval reverse() {
	    CCActionInterval.ccBezierConfig r = new CCActionInterval.ccBezierConfig();

	    r.endPositionX = -config.endPositionX;
	    r.endPositionY = -config.endPositionY;

	    r.controlPoint_1X = config.controlPoint_2X + -config.endPositionX;
	    r.controlPoint_1Y = config.controlPoint_2Y + -config.endPositionY;
	    r.controlPoint_2X = config.controlPoint_1X + -config.endPositionX;
	    r.controlPoint_2Y = config.controlPoint_1Y + -config.endPositionY;

	    CCActionInterval.CCBezierBy action = CCActionInterval.CCBezierBy.actionWithDuration(getClass(), duration(), r);
	    return action;
	  }

	  /**
	   * The node's position at start becomes the origin that update adds every curve offset to.
	   */
	  public void startWithTarget(NSObject target) {
	    super.startWithTarget(target);
	    float x, y;
	    x = ((CCNode) target_).position.x;
	    y = ((CCNode)target_).position.y;
	    startPositionX = x;
	    startPositionY = y;
	  }

	  /**
	   * Origin captured at start. CCBezierTo also reads the previous value of these before
	   * overwriting them.
	   */
	  protected float startPositionX;
	  protected float startPositionY;
	  protected CCActionInterval.ccBezierConfig config;
	}

	/** CCFadeOut action. Opacity is modified from 255 to 0 */
	public static class CCFadeOut extends CCActionInterval {

	  /**
	   * Progress 0 gives 255 and 1 gives 0, with the cast truncating: t 0.5 gives 127.
	   */
	  public void update(float time) {
	    ((CCProtocols.CCRGBAProtocol) target_).setOpacity( (int) (255 * (1 - time)));
	  }

	  /**
	   * Built as a CCFadeIn of the same duration, regardless of this object's runtime class.
	   */
	  public CCActionInterval reverse() {
	    CCActionInterval action = CCActionInterval.actionWithDuration(CCActionInterval.CCFadeIn.class, duration_);
	    return action;
	  }
	}

	/** CCMoveBy moves a node by the given (x,y) offset. */
	public static class CCMoveBy extends CCActionInterval.CCMoveTo {

	  /**
	   * Stores the offset straight into deltaX and deltaY. The end position is left at its
	   * default.
	   */
	  public void initWithDuration(float duration, float deltaX, float deltaY) {
	    super.initWithDuration( duration);
	    this.deltaX = deltaX;
	    this.deltaY = deltaY;
	  }

	  /**
	   * initializes the action
	   */
	  public void initWithDuration(float aDuration, CGPoint position) {
	    initWithDuration( aDuration,  position.x,  position.y);
	  }

	  /**
	   * Allocates getClass(), so on a CCMoveBy the inherited factory's initWithDuration(d, x, y)
	   * dispatches to the override above and stores -deltaX and -deltaY as the offset.
	   */
	  public CCActionInterval reverse() {
	    CCActionInterval move = CCActionInterval.CCMoveTo.actionWithDuration(getClass(), duration_, -deltaX, -deltaY);
	    return move;
	  }

	  /**
	   * CCMoveTo.startWithTarget overwrites the deltas with endPosition minus start, so they are
	   * saved and restored. Example: offset (50,0) on a node at (10,10) would become (-10,-10)
	   * from the default end, and is restored to (50,0).
	   */
	  public void startWithTarget(NSObject aTarget) {
	    final float dx = deltaX;
	    final float dy = deltaY;
	    super.startWithTarget(aTarget);
	    deltaX = dx;
	    deltaY = dy;
	  }
	}

	/** Runs actions sequentially, one after another */
	public static final class CCSequence extends CCActionInterval {

	  /** Creates a sequence from the given actions; a null entry ends the list. */
	  public static CCActionInterval.CCSequence actions (CCAction.CCFiniteTimeAction ... tmpl) {

	    // Folds left: (a, b, c) becomes Seq(Seq(a, b), c). A null entry stops the fold early.
	    CCAction.CCFiniteTimeAction array = tmpl[0];
	    for( int i=1;i<tmpl.length;i++ ) {
	      if (tmpl[i] == null)
	        break;

	      CCAction.CCFiniteTimeAction item = tmpl[i];
	      array = CCActionInterval.CCSequence.actionOne( array, item );
	    }

	    CCActionInterval.CCSequence ret;
	    // A single action is paired with a new CCAction.CCFiniteTimeAction, so the result is always a
	    // CCSequence.
	    if( array instanceof CCActionInterval.CCSequence)
	      ret = (CCActionInterval.CCSequence) array;
	    else
	      ret = CCActionInterval.CCSequence.actionOne( array, new CCAction.CCFiniteTimeAction() );

	    return ret;
	  }


	  /**
	   * Children are duplicated through their own copy. split and last come along so a copy
	   * resumes mid-run.
	   */
	  protected void copy(Object zone) {
	    CCActionInterval.CCSequence source = (CCActionInterval.CCSequence)zone;
	    super.copy(source);
	    if (source.actions[0] != null)
	      actions[0] = (CCAction.CCFiniteTimeAction) source.actions[0].copy();
	    if (source.actions[1] != null)
	      actions[1] = (CCAction.CCFiniteTimeAction) source.actions[1].copy();
	    split = source.split;
	    last = source.last;
	  }

	  /**
	   * The total duration is the sum of both children. split is derived later, in
	   * startWithTarget, from this total.
	   */
	  public void initOne(CCAction.CCFiniteTimeAction one, CCAction.CCFiniteTimeAction two ) {
	    float ttotal;
	    ttotal = 0;
	    ttotal += one.duration();
	    ttotal += two.duration();

	    super.initWithDuration(ttotal);

	    actions[0] = one; actions[1] = two;
	  }

	  public static CCActionInterval.CCSequence actionOne (CCAction.CCFiniteTimeAction one, CCAction.CCFiniteTimeAction two) {
	    // Uses new instead of alloc, so the result is always exactly CCSequence.
	    CCActionInterval.CCSequence ret = new CCActionInterval.CCSequence();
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
	    // split is the share of total progress that belongs to the first child. Example: durations
	    // 1 and 3 give split 0.25.
	    split = actions[0].duration() / duration_;
	    // -1 means no child has been started yet in this run.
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

	    // Example with split 0.25: t 0.1 gives child 0 at 0.4, and t 0.625 gives child 1 at (0.375
	    // / 0.75) = 0.5. If split is 1 the second child has zero length, and using 1 avoids
	    // dividing by zero.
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
	      actions[0].startWithTarget(target_);
	      actions[0].update(1.0f);
	      actions[0].stop();
	    }

	    // Finish the previous action
	    if( last != found )
	      if( last != -1 ) {
	        // Finishing at progress 1 before switching makes sure the earlier child reaches its
	        // exact end, even when one large dt skipped past it.
	        actions[last].update(1.0f);
	        actions[last].stop();
	      }

	    // New action. Start it.
	    if( last != found )
	      actions[found].startWithTarget(target_);

	    // Runs every tick. last records which child is active, so the start and finish steps run
	    // only on a switch.
	    actions[found].update(new_t);
	    last = found;
	  }

	  /**
	   * Order is swapped and each child is reversed, so the second child's reverse plays first.
	   */
	  public CCActionInterval reverse() {
	    return CCActionInterval.CCSequence.actionOne(actions[1].reverse(), actions[0].reverse());
	  }


	  /**
	   * Always two slots, created by the constructor. A longer chain nests sequences inside slot
	   * 0.
	   */
	  protected CCAction.CCFiniteTimeAction actions[];
	  protected float split;
	  /**
	   * Index of the child updated last: -1, 0 or 1.
	   */
	  protected int last;
	  public CCSequence() {
	    actions = new CCAction.CCFiniteTimeAction[2];
	  }
	}

	/** Changes the tint to a certain color. */
	public static class CCTintTo extends CCActionInterval {

	  protected void copy(Object zone) {
	    CCActionInterval.CCTintTo source = (CCActionInterval.CCTintTo) zone;
	    super.copy(source);
	    toR = source.toR;
	    toG = source.toG;
	    toB = source.toB;
	    fromR = source.fromR;
	    fromG = source.fromG;
	    fromB = source.fromB;
	  }

	  public void initWithDuration(float aTToR, int toR, int toG, int toB) {
	    super.initWithDuration(aTToR);
	    this.toR = toR;
	    this.toG = toG;
	    this.toB = toB;
	  }

	  public static CCActionInterval.CCTintTo actionWithDuration(Class cls, float aTToR, int toR, int toG, int toB) {
	    CCActionInterval.CCTintTo ret = (CCActionInterval.CCTintTo) NSObject.alloc(cls);
	    ret.initWithDuration( aTToR, toR, toG, toB);
	    return ret;
	  }

	  /**
	   * Each channel is interpolated linearly and truncated. Example: from 255 to 0 at t 0.5 gives
	   * 127.
	   */
	  public void update(float t) {
	    ((CCProtocols.CCRGBAProtocol) target_).setColor((int) (fromR + (toR - fromR) * t),
	                                                    (int) (fromG + (toG - fromG) * t),
	                                                    (int) (fromB + (toB - fromB) * t)
	    );
	  }

	  /**
	   * The current colour at start becomes the from colour, so the tint begins from whatever the
	   * node shows.
	   */
	  public void startWithTarget(NSObject aTarget) {
	    super.startWithTarget(aTarget);
	    final CCTypes.ccColor3B color = ((CCProtocols.CCRGBAProtocol) target_).color();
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

	/** CCMoveTo moves a node to the position defined by it's (x,y) coordinates. */
	public static class CCMoveTo extends CCActionInterval {

	  protected void copy(Object zone) {
	    CCActionInterval.CCMoveTo source = (CCActionInterval.CCMoveTo) zone;
	    // Passes zone itself, which is the same object as source.
	    super.copy(zone);
	    endPositionX = source.endPositionX;
	    endPositionY = source.endPositionY;
	    startPositionX = source.startPositionX;
	    startPositionY = source.startPositionY;
	    deltaX = source.deltaX;
	    deltaY = source.deltaY;
	  }
  
	  /**
	   * x and y are an absolute destination. The offset is worked out only once the start position
	   * is known.
	   */
	  public void initWithDuration(float aDuration, float x, float y) {
	    super.initWithDuration(aDuration);
	    endPositionX = x;
	    endPositionY = y;
	  }

	  /**
	   * initializes the action
	   */
	  public void initWithDuration(float aDuration, CGPoint position) {
	    initWithDuration( aDuration,  position.x,  position.y);
	  }

	  public static CCActionInterval.CCMoveTo actionWithDuration(Class cls, float aDuration, float x, float y) {
	    CCActionInterval.CCMoveTo ret = (CCActionInterval.CCMoveTo) NSObject.alloc(cls);
	    ret.initWithDuration( aDuration, x, y);
	    return ret;
	  }

	  public static CCActionInterval.CCMoveTo actionWithDuration(Class cls, float aDuration, CGPoint position) {
	    return actionWithDuration(cls, aDuration, position.x, position.y);
	  }

	  /**
	   * Linear from the start toward start + delta. Progress 1 lands on the destination.
	   */
	  public void update(float t) {
	    (((CCNode) target_)).setPosition(startPositionX + deltaX * t, startPositionY + deltaY * t);
	  }

	  /**
	   * Recomputing the delta on each start means the same action reaches the same destination
	   * from any starting point.
	   */
	  public void startWithTarget(NSObject aTarget) {
	    super.startWithTarget(aTarget);

	    startPositionX = (((CCNode) target_)).position.x;
	    startPositionY = (((CCNode) target_)).position.y;

	    deltaX = endPositionX - startPositionX;
	    deltaY = endPositionY - startPositionY;
	  }

	  protected float endPositionX;
	  protected float endPositionY;
	  protected float startPositionX;
	  protected float startPositionY;
	  protected float deltaX;
	  protected float deltaY;
	}

	/** CCJumpBy moves a object simulating a parabolic jump movement by modifying it's position attribute. */
	public static class CCJumpBy extends CCActionInterval {

	  protected void copy(Object zone) {
	    CCActionInterval.CCJumpBy source = (CCActionInterval.CCJumpBy) zone;
	    super.copy(source);
	    startPositionX = source.startPositionX;
	    startPositionY = source.startPositionY;
	    deltaX = source.deltaX;
	    deltaY = source.deltaY;
	    height = source.height;
	    jumps = source.jumps;
	  }

	  /**
	   * x and y are the total displacement. h is the arc height of each jump, and j is the number
	   * of jumps.
	   */
	  public void initWithDuration(float d, float x, float y, float h, int j) {
	    super.initWithDuration(d);
	    deltaX = x;
	    deltaY = y;
	    height = h;
	    jumps = j;
	  }

	  public void initWithDuration(float aDuration, CGPoint position, float height, int jumps) {
	    initWithDuration( aDuration, position.x, position.y, height, jumps);
	  }


	  /** creates the action */
	  public static CCActionInterval.CCJumpBy actionWithDuration(Class cls, float duration, float x, float y, float height, int jumps) {
	    CCActionInterval.CCJumpBy ret = (CCActionInterval.CCJumpBy) NSObject.alloc(cls);
	    ret.initWithDuration( duration, x, y, height, jumps);
	    return ret;
	  }

	  /** creates the action */
	  public static CCActionInterval.CCJumpBy actionWithDuration(Class cls, float duration, CGPoint position, float height, int jumps) {
	    return actionWithDuration(cls, duration, position.x, position.y, height, jumps);
	  }

	  public void update(float time) {
	    // parabolic jump
	    float frac = (jumps * time) % 1.0f;
	    // frac restarts at 0 for each jump, and 4 * frac * (1 - frac) peaks at 1 when frac is 0.5.
	    // Example: 2 jumps at t 0.25 give frac 0.5, the top of the first arc. At t 0.5 and 1 the
	    // arc term is 0, so the node ends exactly on the displacement.
	    float y = height * 4 * frac * (1 - frac);
	    y += deltaY * time;

	    float x = deltaX * time;
	    (((CCNode) target_)).setPosition(startPositionX + x, startPositionY + y);
	  }

	  /**
	   * getClass() keeps the runtime class, so a CCJumpTo reverses into a CCJumpTo holding the
	   * negated stored deltas.
	   */
	  public CCActionInterval reverse() {
	    CCActionInterval.CCJumpBy jump = CCActionInterval.CCJumpBy.actionWithDuration(getClass(), duration_, -deltaX, -deltaY, height, jumps);
	    return jump;
	  }

	  /**
	   * The starting position is the origin that update adds the displacement and arc to.
	   */
	  public void startWithTarget(NSObject target) {
	    super.startWithTarget(target);
	    startPositionX = (((CCNode) target_)).position.x;
	    startPositionY = (((CCNode) target_)).position.y;
	  }

	  protected float startPositionX;
	  protected float startPositionY;

	  protected float deltaX;
	  protected float deltaY;

	  protected float height;
	  protected int jumps;
	}

	/** Runs an action backwards in time. */
	public static class CCReverseTime extends CCActionInterval {
	  /**
	   * The wrapped action, retained in initWithAction and released in dealloc.
	   */
	  protected  CCAction.CCFiniteTimeAction other;

	  protected void copy(Object zone) {
	    CCActionInterval.CCReverseTime source = (CCActionInterval.CCReverseTime) zone;
	    super.copy(source);
	    // The wrapped action is duplicated, not shared.
	    other = (CCAction.CCFiniteTimeAction) source.other.copy();
	  }

	  public void dealloc() {
	    other.release();
	    super.dealloc();
	  }

	  /**
	   * Takes the wrapped action's duration and retains it.
	   */
	  public void initWithAction(CCAction.CCFiniteTimeAction action) {
	    super.initWithDuration(action.duration());
	    other = (CCAction.CCFiniteTimeAction) action.retain();
	  }

	  public static CCActionInterval.CCReverseTime actionWithAction (Class cls, CCAction.CCFiniteTimeAction  action) {
	    CCActionInterval.CCReverseTime ret = (CCActionInterval.CCReverseTime) NSObject.alloc(cls);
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

	  /**
	   * Progress is mirrored: t 0.25 drives the wrapped action at 0.75, so it plays from its end
	   * to its start.
	   */
	  public void update(float t) {
	    other.update(1 - t);
	  }

	  /**
	   * Undoing the reversal is just a forward copy of the wrapped action.
	   */
	  public CCActionInterval reverse() {
	    return (CCActionInterval) other.copy();
	  }
	}

	/** CCJumpTo moves a object simulating a parabolic jump movement by modifying it's position attribute. */
	public static class CCJumpTo extends CCActionInterval.CCJumpBy {

	  public void startWithTarget(NSObject target) {
	    // The previous start position is added back, so the destination is recovered on a restart.
	    final float oldX = startPositionX;
	    final float oldY = startPositionY;
	    super.startWithTarget(target);
	    // deltaX holds the absolute destination until the first start, and the start positions are
	    // 0 on a fresh action. Example: destination 100 from 20 gives delta 80. A restart from 50
	    // gives 80 + 20 - 50 = 50, which again lands on 100.
	    deltaX += oldX - startPositionX;
	    deltaY += oldY - startPositionY;
	  }

	}

	/** CCFadeTo action. Fades from one opacity value to the specified opacity value. */
	public static class CCFadeTo extends CCActionInterval {

	  protected void copy(Object zone) {
	    CCActionInterval.CCFadeTo source = (CCActionInterval.CCFadeTo) zone;
	    super.copy(source);
	    toOpacity = source.toOpacity;
	    fromOpacity = source.fromOpacity;
	  }

	  public void initWithDuration(float d, int op) {
	    super.initWithDuration(d);
	    toOpacity = op;
	  }

	  public static CCActionInterval.CCFadeTo actionWithDuration(Class cls, float d, int op) {
	    CCActionInterval.CCFadeTo ret = (CCActionInterval.CCFadeTo) NSObject.alloc(cls);
	    ret.initWithDuration( d, op);
	    return ret;
	  }

	  /**
	   * Linear from the opacity read at start, truncated to int.
	   */
	  public void update(float time) {
	     ((CCProtocols.CCRGBAProtocol) target_).setOpacity((int) (fromOpacity + (toOpacity - fromOpacity) * time));
	  }

	  /**
	   * The current opacity becomes the starting point, so the fade is relative to whatever the
	   * node shows.
	   */
	  public void startWithTarget(NSObject aTarget) {
	    super.startWithTarget(aTarget);
	    fromOpacity = ((CCProtocols.CCRGBAProtocol) target_).opacity();
	  }

	  protected int toOpacity;
	  protected int fromOpacity;
	  /**
	   * A half-second fade to fully transparent.
	   */
	  public static CCActionInterval.CCFadeTo out(Class cls) {
	    CCActionInterval.CCFadeTo fade = (CCActionInterval.CCFadeTo) NSObject.alloc(cls);
	    fade.initWithDuration(0.5f, 0);
	    return fade;
	  }

	  /**
	   * A half-second fade to fully opaque.
	   */
	  public static CCActionInterval.CCFadeTo in(Class cls) {
	    CCActionInterval.CCFadeTo fade = (CCActionInterval.CCFadeTo) NSObject.alloc(cls);
	    fade.initWithDuration(0.5f, 255);
	    return fade;
	  }
	}

	/** Scales a CCNode object by a zoom factor by modifying it's scale attribute. */
	public static class CCScaleBy extends CCActionInterval.CCScaleTo {
	  /**
	   * Reciprocal factors undo the scaling: a factor of 2 reverses with 0.5. getClass() keeps
	   * this a CCScaleBy.
	   */
	  public CCActionInterval reverse() {
	    CCActionInterval action = CCActionInterval.CCScaleTo.actionWithDuration(getClass(), duration_, 1 / endScaleX, 1 / endScaleY);
	    return action;
	  }

	  /**
	   * Replaces the absolute delta computed by CCScaleTo with a relative one. Example: start 1.5
	   * with factor 2 gives delta 1.5, so the node ends at 3.
	   */
	  public void startWithTarget(NSObject aTarget) {
	    super.startWithTarget(aTarget);
	    deltaX = startScaleX * endScaleX - startScaleX;
	    deltaY = startScaleY * endScaleY - startScaleY;
	  }
	}

	/** Scales a CCNode object to a zoom factor by modifying it's scale attribute. */
	public static class CCScaleTo extends CCActionInterval {

	  protected void copy(Object zone) {
	    CCActionInterval.CCScaleTo source = (CCActionInterval.CCScaleTo) zone;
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
	   * Uses one factor for both axes.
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

	  public static CCActionInterval.CCScaleTo actionWithDuration(Class cls, float aDuration, float s) {
	    CCActionInterval.CCScaleTo ret = (CCActionInterval.CCScaleTo) NSObject.alloc(cls);
	    ret.initWithDuration( aDuration, s);
	    return ret;
	  }

	  public static CCActionInterval.CCScaleTo actionWithDuration(Class cls, float aDuration, float csX, float csY) {
	    CCActionInterval.CCScaleTo ret = (CCActionInterval.CCScaleTo) NSObject.alloc(cls);
	    ret.initWithDuration( aDuration, csX, csY);
	    return ret;
	  }

	  /**
	   * Deltas are measured from the node's scale at start, so update always ends on the requested
	   * absolute scale.
	   */
	  public void startWithTarget(NSObject aTarget) {
	    super.startWithTarget(aTarget);
	    startScaleX = ((CCNode) target_).scaleX();
	    startScaleY = ((CCNode) target_).scaleY();

	    deltaX = endScaleX - startScaleX;
	    deltaY = endScaleY - startScaleY;
	  }

	  /**
	   * Each axis is set separately, linearly from the start scale.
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

	/**
	 * Configuration elements used by the CCBezierBy and CCBezierTo actions.
	 */
	public static class ccBezierConfig {
	  /**
	   * CCBezierBy reads these fields as offsets from the start position. CCBezierTo treats them as
	   * absolute; its start builds a converted config.
	   */
	  public float endPositionX;
	  public float endPositionY;
	  public float controlPoint_1X;
	  public float controlPoint_1Y;
	  public float controlPoint_2X;
	  public float controlPoint_2Y;
  
	  /**
	   * t = time
	   * a = starting point, b = control point 1, c = control point 2, d = ending point
	   */
	  static float bezierat(float a, float b, float c, float d, float t) {
	    // Cubic Bernstein form, worked out in double through Math.pow and cast back to float.
	    // Example: a 0, b 30, c 70, d 100 at t 0.5 give 12.5 + 26.25 + 11.25 + 0 = 50.
	    float tp = 3.0f * t;
	    return
	    (float) (Math.pow(t,3)* d +
	    (Math.pow(t,2) * 3.0 * (1f-t) * c +
	    (Math.pow(1f-t, 2) * tp * b +
	    Math.pow(1f-t, 3)* a)));
	  }
	}

	/** CCDelayTime creates a gap of the duration specified. The time value is specified in seconds. */
	public static class CCDelayTime extends CCActionInterval {

	  /**
	   * Does nothing, so only time passes. A sequence uses this for the gap.
	   */
	  public void update(float time) {
	  }

	  /**
	   * A delay reversed is the same delay.
	   */
	  public CCActionInterval reverse() {
	    return CCActionInterval.actionWithDuration(getClass(), duration());
	  }
	}

	/** RotateBy action. Rotates a CCNode object clockwise a number of degrees by modifying it's rotation attribute. */
	public static class CCRotateBy extends CCActionInterval {

	  protected void copy(Object zone) {
	    CCActionInterval.CCRotateBy source = (CCActionInterval.CCRotateBy) zone;
	    super.copy(source);
	    angle = source.angle;
	    startAngle = source.startAngle;
	  }

	  public void initWithDuration(float duration, float deltaAngle) {
	    super.initWithDuration(duration);
	    angle = deltaAngle;
	  }

	  public static CCActionInterval.CCRotateBy actionWithDuration(Class cls, float duration, float deltaAngle) {
	    CCActionInterval.CCRotateBy ret = (CCActionInterval.CCRotateBy) NSObject.alloc(cls);
	    ret.initWithDuration( duration, deltaAngle);
	    return ret;
	  }

	  /**
	   * The angle is not wrapped, so 720 makes two full turns.
	   */
	  public void update(float dt) {
	    (((CCNode) target_)).setRotation(startAngle + angle * dt);
	  }

	  /**
	   * The rotation at start is the base that the delta is added to.
	   */
	  public void startWithTarget(NSObject aTarget) {
	    super.startWithTarget(aTarget);
	    startAngle = (((CCNode) target_)).rotation();
	  }

	  /**
	   * The negated angle turns back by the same amount over the same duration.
	   */
	  public  CCActionInterval reverse() {
	    CCActionInterval.CCRotateBy action =  CCActionInterval.CCRotateBy.actionWithDuration(getClass(), duration_, -angle);
	    return action;
	  }

	  protected float angle;
	  protected float startAngle;
	}

	/** Animates a sprite through the frames of an animation */
	public static class CCAnimate extends CCActionInterval {

	  /**
	   * Restores the original frame by default.
	   */
	  public static CCActionInterval.CCAnimate actionWithAnimation(Class cls, CCAnimation animation) {
	    return actionWithAnimation( cls, animation, true);
	  }

	  /**
	   * The duration comes from the animation's delay times its frame count, in initWithAnimation.
	   */
	  public static CCActionInterval.CCAnimate actionWithAnimation(Class cls, CCAnimation animation, boolean restoreOriginalFrame) {
	    CCActionInterval.CCAnimate ret = (CCActionInterval.CCAnimate) NSObject.alloc(cls);
	    ret.initWithAnimation(animation, restoreOriginalFrame);
	    return ret;
	  }

	  /**
	   * Shares the animation and saved-frame objects with the source.
	   */
	  protected void copy(Object zone) {
	    CCActionInterval.CCAnimate source = (CCActionInterval.CCAnimate) zone;
	    super.copy(source);

	    animation_ = source.animation_;
	    origFrame = source.origFrame;
	    restoreOriginalFrame = source.restoreOriginalFrame;
	  }

	  /**
	   * Releases the animation, and the original frame if startWithTarget retained one.
	   */
	  public void dealloc() {
	    animation_.release();
	    if (origFrame != null)
	      origFrame.release();
	    super.dealloc();
	  }

	  public CCAnimation animation() {
	    return animation_;
	  }

	  public void setAnimation(CCAnimation animation) {
	    animation_ = animation;
	  }

	  /**
	   * Sets the duration explicitly, independent of the animation's delay. reverse uses this to
	   * keep the same length.
	   */
	  public static CCActionInterval.CCAnimate actionWithDuration(Class cls, float d, CCAnimation a, boolean rev ) {
	    CCActionInterval.CCAnimate ret = (CCActionInterval.CCAnimate) NSObject.alloc(cls);
	    ret.initWithDuration( d, a, rev);
	    return ret;
	  }

	  public void initWithDuration(float d, CCAnimation anim, boolean rev ) {
	    super.initWithDuration(d);
	    restoreOriginalFrame = rev;

	    setAnimation(anim);
	    origFrame = null;
	  }

	  public void initWithAnimation(CCAnimation anim) {
	    initWithAnimation(anim, true);
	  }

	  /**
	   * Example: delay 0.1 with 8 frames gives 0.8 seconds. barFlag becomes restoreOriginalFrame.
	   */
	  public void initWithAnimation(CCAnimation animation, boolean barFlag) {
	    float singleDuration = animation.delay();
	    float totalDuration = singleDuration * animation.frames().size();
	    super.initWithDuration(totalDuration);

	    restoreOriginalFrame = barFlag;
	    setAnimation(animation);
	    origFrame = null;
	  }


	  /**
	   * target_ must be a CCSprite.
	   */
	  public void startWithTarget(NSObject aTarget) {
	    super.startWithTarget(aTarget);

	    CCSprite sprite = (CCSprite) target_;
	    // Releases a frame saved by an earlier run, so restarts do not pile up retained frames.
	    if (origFrame!=null)
	      origFrame.release();
	    if (restoreOriginalFrame) {
	      origFrame = sprite.displayedFrame();
	      if (origFrame != null)
	        origFrame.retain();
	    }
	  }

	  public void stop() {

	    // Puts back the frame saved at start before the base stop runs.
	    if (restoreOriginalFrame) {
	      CCSprite sprite = (CCSprite) target_;
	      if (sprite != null)
	        sprite.setDisplayFrame(origFrame);
	    }
	    super.stop();
	  }

	  public void update(float dt) {
	    ArrayList<?> frames = animation_.frames();
	    int numberOfFrames = frames.size();

	    // Example: 8 frames at t 0.5 give index 4. At t 1 the index is 8, clamped below to 7.
	    int idx = (int) (dt * numberOfFrames);

	    if (idx >= numberOfFrames) {
	      idx = numberOfFrames - 1;
	    }

	    // With an empty frame list the clamp gives -1, so this return also skips animations with
	    // no frames.
	    if (idx < 0)
	      return;

	    CCSprite sprite = (CCSprite) target_;
	    // Skips the call when the chosen frame is already on screen.
	    if (!sprite.isFrameDisplayed((CCSpriteFrame) frames.get(idx))) {
	      try {
	        sprite.setDisplayFrame((CCSpriteFrame) frames.get(idx));
	      } catch (ArrayIndexOutOfBoundsException e) {
	        // the frame is skipped
	      }
	    }
	  }

	  /**
	   * Builds the frames in reverse order (A, B, C becomes C, B, A) with the same delay, and
	   * keeps this action's duration and restore flag.
	   */
	  public CCActionInterval reverse() {
	    ArrayList<?> oldArray = animation_.frames();
	    ArrayList<CCSpriteFrame> newArray = new ArrayList<CCSpriteFrame>(oldArray.size());

	    int len = oldArray.size();
	    while (--len>=0) {
	      newArray.add((CCSpriteFrame) oldArray.get(len));
	    }

	    CCAnimation newAnim = CCAnimation.animationWithFrames(CCAnimation.class, newArray, animation_.delay());
	    return CCActionInterval.CCAnimate.actionWithDuration(getClass(), duration_, newAnim, restoreOriginalFrame);
	  }

	  /**
	   * When true, stop puts back the frame shown at start.
	   */
	  protected boolean restoreOriginalFrame;
	  /**
	   * Frame displayed when the action started. It is retained, and null unless
	   * restoreOriginalFrame is set.
	   */
	  protected CCSpriteFrame origFrame;
	  protected CCAnimation animation_;
	}

	/** CCBezierTo action. Animates a sprite to move by bezier curve to the destination. */
	public static class CCBezierTo extends CCActionInterval.CCBezierBy {

	  /**
	   * Turns the absolute points in config into offsets from the start position. A new config is
	   * built each start, so update can treat them like those of CCBezierBy.
	   */
	  public void startWithTarget(NSObject target) {
	    final float oldX = startPositionX;
	    final float oldY = startPositionY;
	    super.startWithTarget(target);
	    // Example: end (200,100) on a fresh action, so the old start is 0, started at (50,20),
	    // gives offset (150,80). A restart at (100,100) gives 150 + 50 - 100 = 100 and 80 + 20 -
	    // 100 = 0, which is again (200,100).
	    CCActionInterval.ccBezierConfig c = new CCActionInterval.ccBezierConfig();
	    c.controlPoint_1X = config.controlPoint_1X + oldX - startPositionX;
	    c.controlPoint_1Y = config.controlPoint_1Y + oldY - startPositionY;
	    c.controlPoint_2X = config.controlPoint_2X + oldX - startPositionX;
	    c.controlPoint_2Y = config.controlPoint_2Y + oldY - startPositionY;
	    c.endPositionX = config.endPositionX + oldX - startPositionX;
	    c.endPositionY = config.endPositionY + oldY - startPositionY;
	    config = c;
	  }

	}

	/**
	 * Repeats an action a number of times.
	 */
	public static class CCRepeat extends CCActionInterval {

	  protected void copy(Object zone) {
	    CCActionInterval.CCRepeat source = (CCActionInterval.CCRepeat) zone;
	    super.copy(source);
	    times_ = source.times_;
	    total_ = source.total_;
	    // The inner action is duplicated, not shared.
	    other_ = (CCAction.CCFiniteTimeAction) source.other_.copy();
	  }

	  /**
	   * Example: an inner 0.5 seconds repeated 3 times gives 1.5 seconds. total_ counts finished
	   * repetitions.
	   */
	  public void initWithAction(CCAction.CCFiniteTimeAction action, int times) {
	    float d = action.duration() * times;

	    super.initWithDuration(d);

	    times_ = times;
	    other_ = (CCAction.CCFiniteTimeAction) action.retain();
	    total_ = 0;
	  }

	  public static CCActionInterval.CCRepeat actionWithAction(Class cls, CCAction.CCFiniteTimeAction action, int times) {
	    CCActionInterval.CCRepeat ret = (CCActionInterval.CCRepeat) NSObject.alloc(cls);
	    ret.initWithAction( action, times);
	    return ret;
	  }

	  public void dealloc() {
	    other_.release();
	    super.dealloc();
	  }

	  /**
	   * total_ is cleared first so isDone is false for the new run. The inner action starts on the
	   * same target.
	   */
	  public void startWithTarget(NSObject aTarget) {
	    total_ = 0;
	    super.startWithTarget(aTarget);
	    other_.startWithTarget(aTarget);
	  }

	  public void stop() {
	    other_.stop();
	    super.stop();
	  }

	  public void update(float dt) {
	    // t runs from 0 to times_. Its integer part is the repetition and its fraction is the
	    // inner progress.
	    float t = (dt * times_);

	    // Crossing a repetition boundary finishes the inner run at 1, counts it and restarts the
	    // inner action. Example: times 3 with dt 0.5 gives t 1.5 while total_ is 0, so the first
	    // run ends and the second starts at 0.5.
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
	        // Carries the part of t past the boundary into the new run.
	        other_.update(Math.max(0.f, t - total_));
	      }

	    } else {
	      // At dt 1, t % 1 would be 0. Forcing 1 ends the last run at its end, and counting it
	      // makes isDone true. Example: times 3 with total_ 2 at dt 1 gives t 3, which is not
	      // above 3, so this branch sets total_ to 3.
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
	   * Done by count rather than elapsed time, so the action ends only when update has counted
	   * every repetition.
	   */
	  public boolean isDone() {
	    return total_ == times_;
	  }

	  /**
	   * Reverses the inner action and keeps the same count.
	   */
	  public CCActionInterval reverse() {
	    CCActionInterval.CCRepeat action = CCActionInterval.CCRepeat.actionWithAction(getClass(), other_.reverse(), times_);
	    return action;
	  }

	  protected int times_;
	  protected int total_;
	  /**
	   * The action being repeated, retained in initWithAction and released in dealloc.
	   */
	  protected CCAction.CCFiniteTimeAction other_;
	}

	/** CCFadeIn action. Opacity is modified from 0 to 255 */
	public static class CCFadeIn extends CCActionInterval {

	  /**
	   * Progress 0 gives 0 and 1 gives 255. At 0.5 the cast truncates 127.5 to 127.
	   */
	  public void update(float time) {
	    ((CCProtocols.CCRGBAProtocol) target_).setOpacity((int) (255 * time));
	  }

	  /**
	   * Built as a CCFadeOut of the same duration.
	   */
	  public CCActionInterval reverse() {
	    CCActionInterval action = CCActionInterval.actionWithDuration(CCActionInterval.CCFadeOut.class, duration_);
	    return action;
	  }
	}

	/** RotateTo action. Rotates a CCNode object to a certain angle by modifying it's rotation attribute. */
	public static class CCRotateTo extends CCActionInterval {

	  protected void copy(Object zone) {
	    CCActionInterval.CCRotateTo source = (CCActionInterval.CCRotateTo) zone;
	    super.copy(source);
	    dstAngle = source.dstAngle;
	    startAngle = source.startAngle;
	    diffAngle = source.diffAngle;
	  }

	  public void initWithDuration(float time, float angle) {
	    super.initWithDuration(time);
	    dstAngle = angle;
	  }

	  public static CCActionInterval.CCRotateTo actionWithDuration(Class cls, float time, float angle) {
	    CCActionInterval.CCRotateTo ret = (CCActionInterval.CCRotateTo) NSObject.alloc(cls);
	    ret.initWithDuration( time, angle);
	    return ret;
	  }

	  public void startWithTarget(NSObject aTarget) {
	    super.startWithTarget(aTarget);
	    final float rotation = (((CCNode) target_)).rotation();
	    startAngle = rotation;
	    // The remainder keeps the sign of the rotation, so the start angle lies between -360 and
	    // 360.
	    if (rotation > 0)
	      startAngle = rotation % 360.0f;
	    else
	      startAngle = rotation % -360.0f;

	    diffAngle = dstAngle - startAngle;
	    // Brings the difference into -180 to 180 so the node turns the short way. Example: start
	    // 350 and target 10 give -340, corrected to +20, so the rotation goes 350 to 370.
	    if (diffAngle > 180)
	      diffAngle -= 360;
	    if (diffAngle < -180)
	      diffAngle += 360;
	  }

	  /**
	   * The angle may pass 360, as in the 350 to 370 example. It is not wrapped back.
	   */
	  public void update(float t) {
	    (((CCNode) target_)).setRotation(startAngle + diffAngle * t);
	  }

	  protected float dstAngle;
	  protected float diffAngle;
	  protected float startAngle;
	}

	/** Changes the tint by delta. The "tint by" action is relative to the "current" tint. */
	public static class CCTintBy extends CCActionInterval {

	  protected void copy(Object zone) {
	    CCActionInterval.CCTintBy source = (CCActionInterval.CCTintBy) zone;
	    super.copy(source);
	    deltaR = source.deltaR;
	    deltaG = source.deltaG;
	    deltaB = source.deltaB;
	    fromR = source.fromR;
	    fromG = source.fromG;
	    fromB = source.fromB;
	  }

	  public void initWithDuration(float t, int deltaR, int deltaG, int deltaB) {
	    super.initWithDuration(t);

	    this.deltaR = deltaR;
	    this.deltaG = deltaG;
	    this.deltaB = deltaB;
	  }

	  public static CCActionInterval.CCTintBy actionWithDuration(Class cls, float t, int deltaR, int deltaG, int deltaB) {
	    CCActionInterval.CCTintBy ret = (CCActionInterval.CCTintBy) NSObject.alloc(cls);
	    ret.initWithDuration( t, deltaR, deltaG, deltaB);
	    return ret;
	  }

	  /**
	   * Adds a fraction of each delta to the colour read at start, truncated to int.
	   */
	  public void update(float t) {

	    ((CCProtocols.CCRGBAProtocol) target_).setColor((int) (fromR + deltaR * t),
	                                                    (int) (fromG + deltaG * t),
	                                                    (int) (fromB + deltaB * t) );

	  }
	  /**
	   * Negated deltas undo the tint over the same duration.
	   */
	  public CCActionInterval reverse(){

	    CCActionInterval.CCTintBy action = CCActionInterval.CCTintBy.actionWithDuration(getClass(), duration_, -deltaR, -deltaG, -deltaB);
	    return action;
	  }
	  /**
	   * The colour at start is the base that the deltas are added to.
	   */
	  public void startWithTarget(NSObject aTarget) {
	    super.startWithTarget(aTarget);
	    CCTypes.ccColor3B color = ((CCProtocols.CCRGBAProtocol) target_).color();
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
}
