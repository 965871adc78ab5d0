package com.hg.framework.manager;

import android.view.MotionEvent;
import android.view.View;

/** A helper class to consume hovers.
 */
final class HoverConsumer implements View.OnHoverListener {

	HoverConsumer() {
		super();
	}

	@Override
	public boolean onHover(View v, MotionEvent event) {
		// Returning true consumes every hover event on any view it is attached to.
		return true;
	}

}
