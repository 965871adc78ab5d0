package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

import java.util.ArrayList;

/** Animates a sprite through the frames of an animation */
public class CCActionInterval$CCAnimate extends CCActionInterval {

  /**
   * By default the sprite gets its original frame back when the action stops.
   */
  public static CCActionInterval$CCAnimate actionWithAnimation(Class cls, CCAnimation animation) {
    return actionWithAnimation( cls, animation, true);
  }

  public static CCActionInterval$CCAnimate actionWithAnimation(Class cls, CCAnimation animation, boolean restoreOriginalFrame) {
    CCActionInterval$CCAnimate ret = (CCActionInterval$CCAnimate) NSObject.alloc(cls);
    ret.initWithAnimation(animation, restoreOriginalFrame);
    return ret;
  }

  protected void copy(Object zone) {
    CCActionInterval$CCAnimate source = (CCActionInterval$CCAnimate) zone;
    super.copy(source);

    animation_ = source.animation_;
    origFrame = source.origFrame;
    restoreOriginalFrame = source.restoreOriginalFrame;
  }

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

  public static CCActionInterval$CCAnimate actionWithDuration(Class cls, float d, CCAnimation a, boolean rev ) {
    CCActionInterval$CCAnimate ret = (CCActionInterval$CCAnimate) NSObject.alloc(cls);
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

  public void initWithAnimation(CCAnimation animation, boolean barFlag) {
    float singleDuration = animation.delay();
    // The duration is the delay times the frame count, so 0.1 s with 8 frames gives 0.8 s. An
    // empty frame list gives 0, which initWithDuration raises to Float.MIN_VALUE.
    float totalDuration = singleDuration * animation.frames().size();
    super.initWithDuration(totalDuration);

    restoreOriginalFrame = barFlag;
    setAnimation(animation);
    origFrame = null;
  }


  public void startWithTarget(NSObject aTarget) {
    super.startWithTarget(aTarget);

    // The target must be a CCSprite.
    CCSprite sprite = (CCSprite) target_;
    if (origFrame!=null)
      origFrame.release();
    // The displayed frame is captured only when it is to be restored on stop.
    if (restoreOriginalFrame)
      origFrame = sprite.displayedFrame();
  }

  public void stop() {

    // Puts back the frame captured at start. Nothing happens if the target is null.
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

    // The frame index is progress times frame count, truncated. With 8 frames, progress 0.5 gives
    // frame 4. Progress 1 gives 8, which is clamped to the last frame, 7.
    int idx = (int) (dt * numberOfFrames);

    if (idx >= numberOfFrames) {
      idx = numberOfFrames - 1;
    }

    // idx is negative only when the frame list is empty or progress is negative. Then nothing is
    // drawn.
    if (idx < 0)
      return;

    CCSprite sprite = (CCSprite) target_;
    // The frame is set only when it differs from the one already shown.
    if (!sprite.isFrameDisplayed((CCSpriteFrame) frames.get(idx))) {
      try {
        sprite.setDisplayFrame((CCSpriteFrame) frames.get(idx));
      } catch (ArrayIndexOutOfBoundsException e) {
        // the frame is skipped
      }
    }
  }

  /**
   * Builds a new animation with the frames in reverse order and the same delay. It keeps this
   * duration and the restore flag.
   */
  public CCActionInterval reverse() {
    ArrayList<?> oldArray = animation_.frames();
    ArrayList<CCSpriteFrame> newArray = new ArrayList<CCSpriteFrame>(oldArray.size());

    int len = oldArray.size();
    while (--len>=0) {
      newArray.add((CCSpriteFrame) oldArray.get(len));
    }

    CCAnimation newAnim = CCAnimation.animationWithFrames(CCAnimation.class, newArray, animation_.delay());
    return CCActionInterval$CCAnimate.actionWithDuration(getClass(), duration_, newAnim, restoreOriginalFrame);
  }

  protected boolean restoreOriginalFrame;
  protected CCSpriteFrame origFrame;
  protected CCAnimation animation_;
}
