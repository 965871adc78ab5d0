/*
 * Static helpers ported from cocos2d macros for angle conversion, director setup, random numbers,
 * point/pixel rectangle scaling and default GL client state. CC_DIRECTOR_INIT configures the
 * shared director once, while the rectangle converters read the director's content scale factor on
 * every field they write.
 */
package com.hg.android.cocos2d;

import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.cocos2d.support.GLRenderer;

public class CCMacros
{
	public static float CC_DEGREES_TO_RADIANS( float __ANGLE__ ) { return (float)Math.toRadians(__ANGLE__); }
	public static float CC_RADIANS_TO_DEGREES( float __ANGLE__ ) { return (float)Math.toDegrees(__ANGLE__); }
	
	public static void CC_DIRECTOR_INIT(GLRenderer glv)
	{
		// setDirectorType returns false when the display-link type cannot be used, and then the
		// timer-driven type is chosen instead.
		if( !CCDirector.setDirectorType(CCDirector.ccDirectorType.CCDirectorTypeDisplayLink) )
			CCDirector.setDirectorType(CCDirector.ccDirectorType.CCDirectorTypeNSTimer);
		
		// default orientation is Portrait
		CCDirector director = CCDirector.sharedDirector();
		director.setOpenGLView( glv );
		director.setDeviceOrientation(CCDirector.ccDeviceOrientation.kCCDeviceOrientationPortrait);
		
		director.setDisplayFPS(false);
		// An interval of 1/60 second targets 60 frames per second.
		director.setAnimationInterval(1.0f / 60.0f);
	}

	/**
	 * With a source factor of GL_ONE and a destination factor of GL_ONE_MINUS_SRC_ALPHA, source
	 * colors are treated as already multiplied by their alpha.
	 */
	public static final int CC_BLEND_SRC = GLES10.GL_ONE;
	public static final int CC_BLEND_DST = GLES10.GL_ONE_MINUS_SRC_ALPHA;
	
	public static void CCLOG( String __format )
	{
	}
	
	public static void CCLOGINFO( String __format )
	{
	}
	
	public static void CCLOGERROR( String __format )
	{
	}

	public static void CCLOGERROR( String msg, Exception e )
	{
	}
	

	public static float CCRANDOM_0_1() {
		return (float)Math.random();
	}
	
	public static float CCRANDOM_MINUS1_1() {
		// Scales [0,1) to [0,2) and shifts it to [-1,1); for example 0.25 becomes -0.5.
		return (float)Math.random() * 2 - 1;
	}
	public static float CC_CONTENT_SCALE_FACTOR() {
		return CCDirector.ccContentScaleFactor();
	}
	public static void CC_RECT_PIXELS_TO_POINTS(CGRect __rect_in__, CGRect __rect_out__) { 
		// Each field is divided by the scale factor, so with a factor of 2 a pixel rect
		// (10,20,100,50) becomes the point rect (5,10,50,25). The input and output may be the same
		// object, since each field is read just before it is overwritten.
		__rect_out__.origin.x = __rect_in__.origin.x / CC_CONTENT_SCALE_FACTOR();
		__rect_out__.origin.y = __rect_in__.origin.y / CC_CONTENT_SCALE_FACTOR();
		__rect_out__.size.width = __rect_in__.size.width / CC_CONTENT_SCALE_FACTOR();
		__rect_out__.size.height = __rect_in__.size.height / CC_CONTENT_SCALE_FACTOR();		
	}
	public static void CC_RECT_POINTS_TO_PIXELS(CGRect __rect_in__, CGRect __rect_out__) { 
		__rect_out__.origin.x = CC_CONTENT_SCALE_FACTOR() * __rect_in__.origin.x;
		__rect_out__.origin.y = CC_CONTENT_SCALE_FACTOR() * __rect_in__.origin.y;
		__rect_out__.size.width = CC_CONTENT_SCALE_FACTOR() * __rect_in__.size.width;
		__rect_out__.size.height = CC_CONTENT_SCALE_FACTOR() * __rect_in__.size.height;		
	}

	public static void CC_ENABLE_DEFAULT_GL_STATES() {
		// CC_DISABLE_DEFAULT_GL_STATES turns off these same three client arrays and texturing, so
		// the two calls are meant to be used as a pair.
		GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
		GLES10.glEnableClientState(GLES10.GL_COLOR_ARRAY);
		GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
		GLES10.glEnable(GLES10.GL_TEXTURE_2D);
	}
	public static void CC_DISABLE_DEFAULT_GL_STATES() {
		GLES10.glDisable(GLES10.GL_TEXTURE_2D);
		GLES10.glDisableClientState(GLES10.GL_COLOR_ARRAY);
		GLES10.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
		GLES10.glDisableClientState(GLES10.GL_VERTEX_ARRAY);
	}


}
