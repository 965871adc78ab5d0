package com.hg.android.cocos2d;

/**
 * Empty holder; the protocols are separate interfaces carrying its name as prefix.
 */
public class CCProtocols {

	/** ! The CCRGBAProtocol protocol. */
	public interface CCRGBAProtocol {

	  /** returns the color that will be used to tint the object */
	  public CCTypes.ccColor3B color();

	  /** sets the color that will be multiplied to the object's color */
	  public void setColor( CCTypes.ccColor3B color );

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

	/**
	 * ! The CCProjection protocol.
	 */
	public interface CCProjectionProtocol {
	  /** Informs the receiver that the projection matrix (or MODELVIEW) matrix did change. */
	  public void updateProjection();
	}

	/** ! The blend protocol (functions related with the blend function) */
	public interface CCBlendProtocol {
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

	/**
	 * ! The CCUpdate modifier interface
	 */
	public interface CCUpdateProtocol {
	  /**
	   * Called with delta, the time passed since the previous update.
	   */
	  public void update( float delta );
	}

	/**
	 * ! @protocol CCLabelProtocol
	 * CCLabel protocol
	 */
	public interface CCLabelProtocol {
	  /**
	   * Sets the text the label displays to the given string.
	   */
	  public void setString( String label );
	}

	/** ! The CCTexture2D protocol (AND the CCBlendProtocol protocol) */
	public interface CCTextureProtocol extends CCProtocols.CCBlendProtocol {
	  /** sets the used texture */
	  public void setTexture( CCTexture2D texture );

	  /** returns the used texture */
	  public CCTexture2D texture();
	}
}
