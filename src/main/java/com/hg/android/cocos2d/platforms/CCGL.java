package com.hg.android.cocos2d.platforms;

import android.opengl.GLES11Ext;

/**
 * The framebuffer-object calls of the OES extension, one framebuffer at a time.
 */
public class CCGL {

	/** @return the name of a new framebuffer */
	public static int ccglGenFramebuffers(int n) {
		int[] fbo = new int[1];
		GLES11Ext.glGenFramebuffersOES(1, fbo, 0);
		return fbo[0];
	}

	public static void ccglBindFramebuffer(int target, int fbo) {
		GLES11Ext.glBindFramebufferOES(target, fbo);
	}

	public static void ccglFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
		GLES11Ext.glFramebufferTexture2DOES(target, attachment, textarget, texture, level);
	}

	public static int ccglCheckFramebufferStatus(int target) {
		return GLES11Ext.glCheckFramebufferStatusOES(target);
	}

	/** @return 0, the name that is left once the framebuffer is gone */
	public static int ccglDeleteFramebuffers(int n, int fbo) {
		GLES11Ext.glDeleteFramebuffersOES(1, new int[] { fbo }, 0);
		return 0;
	}
}
