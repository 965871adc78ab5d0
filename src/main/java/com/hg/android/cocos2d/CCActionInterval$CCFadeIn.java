package com.hg.android.cocos2d;

/** CCFadeIn action. Opacity is modified from 0 to 255 */
public class CCActionInterval$CCFadeIn extends CCActionInterval {

  /**
   * Opacity is 255 times progress, truncated, so progress 0.5 gives 127.
   */
  public void update(float time) {
    ((CCProtocols$CCRGBAProtocol) target_).setOpacity((int) (255 * time));
  }

  public CCActionInterval reverse() {
    CCActionInterval action = CCActionInterval.actionWithDuration(CCActionInterval$CCFadeOut.class, duration_);
    return action;
  }
}
