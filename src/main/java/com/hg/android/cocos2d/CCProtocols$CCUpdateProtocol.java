package com.hg.android.cocos2d;

/**
 * ! The CCUpdate modifier interface
 */
public interface CCProtocols$CCUpdateProtocol {
  /**
   * Called with delta, the time passed since the previous update.
   */
  public void update( float delta );
}
