/*
 * Closes the news page on back, gamepad B or gamepad Y, firing the activity's native callback with
 * an empty string before finishing.
 */
package com.hg.framework;

import android.view.KeyEvent;
import android.view.View;

final class NewsPageKeyListener implements View.OnKeyListener
{
	final NewsPageActivity activity;

	NewsPageKeyListener(NewsPageActivity parent) {
		this.activity = parent;
	}

	@Override
	public final boolean onKey(final View v, final int keyCode, final KeyEvent event)
	{
		boolean consume = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_BUTTON_B) ||
		    (keyCode == KeyEvent.KEYCODE_BUTTON_Y)) {
			// All three keys are consumed on both down and up, but the close runs only on
			// ACTION_UP, so one press closes the page once.
			consume = true;
			if (event.getAction() == KeyEvent.ACTION_UP) {
				NativeMessageHandler.fireNativeCallback(this.activity.callbackObject, this.activity.callbackMethod, "");
				this.activity.finish();
			}
		}

		return consume;
	}
}
