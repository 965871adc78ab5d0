package com.hg.android.cocos2d;

/** ! The CCTexture2D protocol (AND the CCBlendProtocol protocol) */
public interface CCProtocols$CCTextureProtocol extends CCProtocols$CCBlendProtocol {
  /** sets the used texture */
  public void setTexture( CCTexture2D texture );

  /** returns the used texture */
  public CCTexture2D texture();
}
