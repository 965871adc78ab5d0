package com.hg.android.cocos2d.support;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.hg.android.cocos2d.CCTouchDispatcher;

/**
 * A pinch detector for the touch dispatcher: while a pinch goes on, the dispatcher is told to
 * keep the touches from its targeted delegates.
 */
public class CCScaleGestureDetector extends ScaleGestureDetector {

	public CCScaleGestureDetector(Context context, ScaleGestureDetector.OnScaleGestureListener listener) {
		super(context, listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		CCTouchDispatcher.sharedDispatcher().setHandleGeture(isInProgress());
		return handled;
	}
}
