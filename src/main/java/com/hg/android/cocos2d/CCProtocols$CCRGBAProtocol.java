package com.hg.android.cocos2d;

/** ! The CCRGBAProtocol protocol. */
public interface CCProtocols$CCRGBAProtocol {

  /** returns the color that will be used to tint the object */
  public CCTypes$ccColor3B color();

  /** sets the color that will be multiplied to the object's color */
  public void setColor( CCTypes$ccColor3B color );

  /** sets the color that will be multiplied to the object's color */
  public void setColor( int r, int g, int b );

  /** returns the opacity of the object */
  public int opacity();

  /** sets the opacity. */
  public void setOpacity( int opacity );

  /** sets the premultipliedAlphaOpacity property.
   @param bValue the value to set for the premultipliedAlphaOpacity property
   */
  public void setOpacityModifyRGB( boolean bValue );
}
