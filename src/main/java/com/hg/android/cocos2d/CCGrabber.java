/*
 * Redirects rendering into a texture through an offscreen framebuffer created in init. grab
 * attaches the texture; each beforeRender saves the current framebuffer binding in oldFBO, binds
 * the offscreen one and clears it, and the matching afterRender restores oldFBO, so the two must
 * be called in pairs.
 */
package com.hg.android.cocos2d;

import android.opengl.GLES10;
import android.opengl.GLES11Ext;
import android.opengl.GLU;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.platforms.CCGL;

import java.nio.Buffer;
import java.nio.IntBuffer;

public final class CCGrabber extends NSObject {
	
	protected int fbo;
	protected int oldFBO;
	protected IntBuffer bufferCache;
	
	public void grab(CCTexture2D texture) {
		// Remember the currently bound frame buffer
		((Buffer) bufferCache).position(0);
		GLES10.glGetIntegerv(GLES11Ext.GL_FRAMEBUFFER_BINDING_OES, bufferCache);
		// get(0) reads by index, regardless of the buffer position.
		oldFBO = bufferCache.get(0);

		// Attach the texture to our frame buffer and check that it is complete
		CCGL.ccglBindFramebuffer(GLES11Ext.GL_FRAMEBUFFER_OES, fbo);
		CCGL.ccglFramebufferTexture2D(GLES11Ext.GL_FRAMEBUFFER_OES, GLES11Ext.GL_COLOR_ATTACHMENT0_OES, GLES10.GL_TEXTURE_2D, texture.name(), 0);
		final int oesRet = CCGL.ccglCheckFramebufferStatus(GLES11Ext.GL_FRAMEBUFFER_OES);
		if (oesRet != GLES11Ext.GL_FRAMEBUFFER_COMPLETE_OES) {
			// An incomplete framebuffer means the texture cannot be rendered into.
			throw new IllegalStateException("Frame Grabber: Could not attach texture to framebuffer: " + GLU.gluErrorString(GLES10.glGetError()));
		}
		// Rebinds the previous framebuffer so grab leaves the binding as it found it.
		CCGL.ccglBindFramebuffer(GLES11Ext.GL_FRAMEBUFFER_OES, oldFBO);
	}
	public void afterRender(CCTexture2D texture) {
		CCGL.ccglBindFramebuffer(GLES11Ext.GL_FRAMEBUFFER_OES, oldFBO);
	}
	public void beforeRender(CCTexture2D texture) {
		((Buffer) bufferCache).position(0);
		GLES10.glGetIntegerv(GLES11Ext.GL_FRAMEBUFFER_BINDING_OES, bufferCache);
		oldFBO = bufferCache.get(0);
		CCGL.ccglBindFramebuffer(GLES11Ext.GL_FRAMEBUFFER_OES, fbo);

		// clear to transparent black
		GLES10.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		// Clears color and depth so nothing from earlier frames remains in the texture.
		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);
	}

	@Override
	public void dealloc() {
		CCMacros.CCLOGINFO("cocos2d: deallocing " + this);
		fbo = CCGL.ccglDeleteFramebuffers(1, fbo);
		super.dealloc();
	}
	@Override
	public void init() {
		super.init();
		fbo = CCGL.ccglGenFramebuffers(1);
		bufferCache = IntBuffer.allocate(1);
	}
}
