/*
 * Queries the GL driver once for its version strings, limits and supported extensions, logs them
 * together with build-time settings, and keeps the results. sharedConfiguration creates the single
 * instance on its first call and runs init, so that first call must come from a thread where GL
 * calls work. Afterwards the getters return the stored values, except checkForGLExtension, which
 * asks the driver again on each call.
 */
package com.hg.android.cocos2d;

import android.opengl.GLES10;
import android.os.Build;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.OpenGLInternal;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class CCConfiguration extends NSObject {
	
	protected static CCConfiguration _sharedConfiguration = null;
	/**
	 * Full extension string from the latest init; checkForGLExtension queries the driver itself
	 * instead of reading this.
	 */
	protected static String glExtensions;
	
	@Override
	public void init() {
		super.init();
		// SDK_INT is the Android API level of the device.
		OSVersion_ = Build.VERSION.SDK_INT;
		
		CCMacros.CCLOG("cocos2d: OS version: " + OSVersion_ + " (" + Build.FINGERPRINT + ")");
		CCMacros.CCLOG("cocos2d: GL_VENDOR:   " + GLES10.glGetString(GLES10.GL_VENDOR));
		CCMacros.CCLOG("cocos2d: GL_RENDERER: " + GLES10.glGetString(GLES10.GL_RENDERER));
		CCMacros.CCLOG("cocos2d: GL_VERSION:  " + GLES10.glGetString(GLES10.GL_VERSION));

		glExtensions = GLES10.glGetString(GLES10.GL_EXTENSIONS);
		IntBuffer buffer = IntBuffer.allocate(1);
		
		((Buffer) buffer).position(0);
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, buffer);
		// glGetIntegerv wrote at position 0 and get() advances the position, so it is reset before
		// the next query.
		maxTextureSize_ = buffer.get();
		
		((Buffer) buffer).position(0);
		GLES10.glGetIntegerv(GLES10.GL_MAX_MODELVIEW_STACK_DEPTH, buffer);
		maxModelviewStackDepth_ = buffer.get();
		// Fixed at 0 here; no sample count is queried.
		maxSamplesAllowed_ = 0;

		((Buffer) buffer).clear();
		
		// Check if extension is supported
		supportsPVRTC_ = checkForGLExtension("GL_IMG_texture_compression_pvrtc");
		supportsNPOT_ = checkForGLExtension("GL_ARB_texture_non_power_of_two");
		// Either of two vendor extension names counts as BGRA8888 support; the non-short-circuit |
		// runs both checks.
		supportsBGRA8888_ = checkForGLExtension("GL_IMG_texture_format_BGRA8888") | checkForGLExtension("GL_EXT_texture_format_BGRA8888");
		supportsDiscardFramebuffer_ = checkForGLExtension("GL_EXT_discard_framebuffer");
		
		// Print debug info
		CCMacros.CCLOG("cocos2d: GL_MAX_TEXTURE_SIZE: " + maxTextureSize_);
		CCMacros.CCLOG("cocos2d: GL_MAX_MODELVIEW_STACK_DEPTH: " + maxModelviewStackDepth_);
		CCMacros.CCLOG("cocos2d: GL_MAX_SAMPLES: " + maxSamplesAllowed_);
		CCMacros.CCLOG("cocos2d: GL supports PVRTC: " + (supportsPVRTC_ ? "YES" : "NO"));
		CCMacros.CCLOG("cocos2d: GL supports BGRA8888 textures: " + (supportsBGRA8888_ ? "YES" : "NO"));
		CCMacros.CCLOG("cocos2d: GL supports NPOT textures: " + (supportsNPOT_ ? "YES" : "NO"));
		CCMacros.CCLOG("cocos2d: GL supports discard_framebuffer: " + (supportsDiscardFramebuffer_ ? "YES" : "NO"));
		CCMacros.CCLOG("cocos2d: compiled with NPOT support: " + (ccConfig.CC_TEXTURE_NPOT_SUPPORT ? "YES" : "NO"));
		CCMacros.CCLOG("cocos2d: compiled with VBO support in TextureAtlas :" + (ccConfig.CC_USES_VBO ? "YES" : "NO"));
		
		CCMacros.CCLOG("cocos2d: compiled with Affine Matrix transformation in CCNode :" + (ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX ? "YES" : "NO"));
		
		CCMacros.CCLOG("cocos2d: compiled with Profiling Support: " + (ccConfig.CC_ENABLE_PROFILERS ? "YES" : "NO"));

		// Reports any GL error raised by the queries above.
		OpenGLInternal.CHECK_GL_ERROR();
	}
	
	/**
	 * Protected so instances come from sharedConfiguration or subclasses.
	 */
	protected CCConfiguration() { }
	
	public static CCConfiguration sharedConfiguration() {
		// Lazy creation: init runs on the first call, and later calls return the same instance.
		if (_sharedConfiguration == null) {
			_sharedConfiguration = new CCConfiguration();
			_sharedConfiguration.init();
		}
		return _sharedConfiguration;
	}
	
	public int OSVersion() {
		return OSVersion_;
	}
	
	/**
	 * Check whether a OpenGL ES extension is supported.
	 */
	public boolean checkForGLExtension(String searchName) {
		// Search the space-delimited list of supported extensions
		// returned by glGetString(GL_EXTENSIONS).
		final String glExts = GLES10.glGetString(GLES10.GL_EXTENSIONS);
		// Matches whole space-separated names only, so e.g. GL_EXT_discard would not match
		// GL_EXT_discard_framebuffer.
		String[] exts = glExts.split(" ");
		for (int i = 0; i < exts.length; i++) {
			if (exts[i].equals(searchName)) {
				return true;
			}
		}
		return false;
	}
	
	public int maxModelviewStackDepth() {
		return maxModelviewStackDepth_;
	}
	
	/**
	 * returns the OpenGL's max texture size
	 */
	public int maxTextureSize() {
		return maxTextureSize_;
	}
	
	public boolean supportsBGRA8888() {
		return supportsBGRA8888_;
	}
	
	public boolean supportsDiscardFramebuffer() {
		return supportsDiscardFramebuffer_;
	}
	 
	/**
	 * whether or not NPOT textures are supported (via ARB extension)
	 */
	public boolean supportsNPOT() {
		return supportsNPOT_;
	}
	
	/**
	 * whether or not PVR Texture Compressed is supported
	 */
	public boolean supportsPVRTC() {
		return supportsPVRTC_;
	}

	protected int OSVersion_;
	
	/** Maximum texture size */
	protected int maxTextureSize_;
	/** Maximum Modelview stack depth */
	protected int maxModelviewStackDepth_;
	/** Maximum support for anti-alias samples */
	protected int maxSamplesAllowed_;

	/** OpenGL PVR Texture Compressed support */
	protected boolean supportsPVRTC_;
	/** BGRA8888 support */
	protected boolean supportsBGRA8888_;
	/** glDiscardFramebufferEXT support */
	protected boolean supportsDiscardFramebuffer_;
	
	/** OpenGL non power of 2 texture support */
	protected boolean supportsNPOT_;

}
