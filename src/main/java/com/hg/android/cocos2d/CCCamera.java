package com.hg.android.cocos2d;

import android.opengl.GLU;

import com.hg.android.CoreTypes.NSObject;

/**
 * Useful to look at the object from different views.
 * The OpenGL gluLookAt() function is used to locate the
 * camera.
 */
public final class CCCamera extends NSObject {

	/** whether of not the camera is dirty */
	protected boolean dirty_;
	
	/** center X of the camera */
	protected float centerX_;
	/** center Y of the camera */
	protected float centerY_;
	/** center Z of the camera */
	protected float centerZ_;

	/** eye X of the camera */
	protected float eyeX_;
	/** eye Y of the camera */
	protected float eyeY_;
	/** eye Z of the camera */
	protected float eyeZ_;

	/** up X of the camera */
	protected float upX_;
	/** up Y of the camera */
	protected float upY_;
	/** up Z of the camera */
	protected float upZ_;
	
	
	/**
	 * The default eye sits a tiny distance along Z from the center, so gluLookAt never gets a zero
	 * view direction.
	 */
	public static float getZEye() {
		// FLT_EPSILON
		return 1.1920929e-07F;
	}

	/**
	 * Returns the Center XYZ
	 * in the out array.
	 * @param centerXYZ float[3] to get the XYZ center
	 */
	public void center(float[] centerXYZ) {
		// Values are stored in pixels and returned in points. Example: stored 100 at scale 2
		// returns 50.
		centerXYZ[0] = centerX_ / CCMacros.CC_CONTENT_SCALE_FACTOR();
		centerXYZ[1] = centerY_ / CCMacros.CC_CONTENT_SCALE_FACTOR();
		centerXYZ[2] = centerZ_ / CCMacros.CC_CONTENT_SCALE_FACTOR();
	}

	@Override
	public void dealloc() {
		CCMacros.CCLOGINFO("deallocating: " + this);
		super.dealloc();
	}

	/**
	 * Returns dirty flag.
	 * The flag is marked to dirty, when center, eye or up has been changed.
	 * It it's true, the camera is transformed in gluLookAt()
	 */
	public boolean dirty() {
		return dirty_;
	}
	
	/**
	 * Returns the Eye XYZ
	 * in the out array.
	 * @param eyeXYZ float[3] to get the XYZ eye
	 */
	public void eye(float[] eyeXYZ) {
		eyeXYZ[0] = eyeX_ / CCMacros.CC_CONTENT_SCALE_FACTOR();
		eyeXYZ[1] = eyeY_ / CCMacros.CC_CONTENT_SCALE_FACTOR();
		eyeXYZ[2] = eyeZ_ / CCMacros.CC_CONTENT_SCALE_FACTOR();
	}
	
	@Override
	public void init() {
		super.init();
		restore();		
	}
	
	/**
	 * Sets the camera in the defined location, if it is dirty.
	 * To reset the camera use restore()
	 */
	public void locate() {
		// restore clears the flag, so a camera left at its defaults issues no gluLookAt.
		if (dirty_) {
			GLU.gluLookAt(CCDirector.sharedDirector().openGLView().gl(), eyeX_, eyeY_, eyeZ_, 
					centerX_, centerY_, centerZ_, upX_, upY_, upZ_);
		}
	}
	
	/**
	 * Restore the camera to the initial position:
	 * - eye: Z=getZEye(), XY=0
	 * - center: 0,0,0
	 * - up: Y direction = 1
	 */
	public void restore() {
		centerZ_ = centerY_ = centerX_ = 0.0f;
		upZ_ = upX_ = 0.0f;
		upY_ = 1.0f;
		// dirty_ ends up false, so locate does nothing until a setter is called.
		eyeZ_ = CCCamera.getZEye();
		eyeY_ = eyeX_ = 0.0f;
		dirty_ = false;
	}
	
	public void setCenter(float centerX, float centerY, float centerZ) {
		// Positions are scaled to pixels. The up vector is a direction and is stored unscaled.
		centerX_ = centerX * CCMacros.CC_CONTENT_SCALE_FACTOR();
		centerY_ = centerY * CCMacros.CC_CONTENT_SCALE_FACTOR();
		centerZ_ = centerZ * CCMacros.CC_CONTENT_SCALE_FACTOR();
		dirty_ = true;
	}
	
	public void setDirty(boolean b) {
		dirty_ = b;
	}
	
	public void setEye(float eyeX, float eyeY, float eyeZ) {
		eyeX_ = eyeX * CCMacros.CC_CONTENT_SCALE_FACTOR();
		eyeY_ = eyeY * CCMacros.CC_CONTENT_SCALE_FACTOR();
		eyeZ_ = eyeZ * CCMacros.CC_CONTENT_SCALE_FACTOR();
		dirty_ = true;
	}
	
	public void setUp(float upX, float upY, float upZ) {
		upX_ = upX;
		upY_ = upY;
		upZ_ = upZ;
		dirty_ = true;
	}
	
	@Override
	public String toString() {
		return "<" +CCCamera.class+ " = "+ hashCode() + " | center = (" +centerX_+ "," +centerY_+ "," +centerZ_+ ")>";
	}
	
	/**
	 * Returns the Up XYZ
	 * in the out array.
	 * @param upXYZ float[3] to get the XYZ up
	 */
	public void up(float[] upXYZ) {
		upXYZ[0] = upX_;
		upXYZ[1] = upY_;
		upXYZ[2] = upZ_;
	}
	
}
