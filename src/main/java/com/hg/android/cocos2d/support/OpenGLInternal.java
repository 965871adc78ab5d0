package com.hg.android.cocos2d.support;

import android.opengl.GLES10;
import android.util.Log;

/**
 * GL checks for debugging.
 */
public class OpenGLInternal {

	/** logs the pending GL error, if there is one */
	public static void CHECK_GL_ERROR() {
		int error = GLES10.glGetError();
		if (error != GLES10.GL_NO_ERROR)
			Log.e("cocos2d", "OpenGL error 0x" + Integer.toHexString(error));
	}
}
