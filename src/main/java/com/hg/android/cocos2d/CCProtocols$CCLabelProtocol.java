package com.hg.android.cocos2d;

/**
 * ! @protocol CCLabelProtocol
 * CCLabel protocol
 */
public interface CCProtocols$CCLabelProtocol {
  /**
   * Sets the text the label displays to the given string.
   */
  public void setString( String label );
}
