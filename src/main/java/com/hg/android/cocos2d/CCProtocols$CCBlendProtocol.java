package com.hg.android.cocos2d;

/** ! The blend protocol (functions related with the blend function) */
public interface CCProtocols$CCBlendProtocol {
  /** returns the blending function used.
   * @return the blend function used
   */
  public int[] blendFunc();

  /** sets the blending function. The blending function accepts an array of values.
   * The first element is the "source blend factor", and the second one is the "destination blend factor".
   * @param blendFunc the definition array of blending function
   */
  public void setBlendFunc( final int[] blendFunc );
}
