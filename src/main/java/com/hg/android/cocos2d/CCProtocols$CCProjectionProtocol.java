package com.hg.android.cocos2d;

/**
 * ! The CCProjection protocol.
 */
public interface CCProtocols$CCProjectionProtocol {
  /** Informs the receiver that the projection matrix (or MODELVIEW) matrix did change. */
  public void updateProjection();
}
