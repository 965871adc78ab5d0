package com.hg.android.cocos2d.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The game's GL view (R.layout.main, id surfaceview). Its event delegate is its renderer, which
 * gets the view's touches and keys.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

	private GLRenderer delegate_;

	public GLSurfaceView(Context context) {
		super(context);
	}

	public GLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** makes the renderer draw this view and take its input; the view takes the key focus */
	public void setEventDelegate(GLRenderer renderer) {
		delegate_ = renderer;
		setRenderer(renderer);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return delegate_ != null ? delegate_.onTouchEvent(event) : super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (delegate_ != null)
			delegate_.onKeyEvent(event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (delegate_ != null)
			delegate_.onKeyEvent(event);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (delegate_ != null)
			delegate_.onResume();
	}
}
