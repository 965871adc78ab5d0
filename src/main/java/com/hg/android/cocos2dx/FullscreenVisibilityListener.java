package com.hg.android.cocos2dx;

import android.view.View;

/**
 * Re-hides the system UI of its owner Application whenever the status bar becomes visible.
 */
final class FullscreenVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	
	final Application owner;
	
	/* package */ FullscreenVisibilityListener(Application owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onSystemUiVisibilityChange(int visibility) {
		/* Check if status bar is hidden */
		if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
			/* If not, hide it */
			owner.hideSystemUI();
		}					
	}

}
