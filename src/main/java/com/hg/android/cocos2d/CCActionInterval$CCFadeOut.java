package com.hg.android.cocos2d;

/** CCFadeOut action. Opacity is modified from 255 to 0 */
public class CCActionInterval$CCFadeOut extends CCActionInterval {

  /**
   * Opacity is 255 times the remaining progress, truncated. Progress 0.5 gives 127 and progress 1
   * gives 0.
   */
  public void update(float time) {
    ((CCProtocols$CCRGBAProtocol) target_).setOpacity( (int) (255 * (1 - time)));
  }

  public CCActionInterval reverse() {
    CCActionInterval action = CCActionInterval.actionWithDuration(CCActionInterval$CCFadeIn.class, duration_);
    return action;
  }
}
