package com.hg.framework.manager;

import android.view.MotionEvent;
import android.view.View;

/** A helper class to consume touches.
 */
final class TouchConsumer implements View.OnTouchListener {
	
	TouchConsumer() {
		super();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch, so the view's own touch handling never runs.
		return true;
	}

}
