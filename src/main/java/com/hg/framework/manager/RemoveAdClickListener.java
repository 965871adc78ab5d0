/*
 * Click listener that reports a press of the remove-ad button to AdManager, naming its AdBorder's
 * ad.
 */
package com.hg.framework.manager;

import android.view.View;

final class RemoveAdClickListener implements View.OnClickListener {
	final AdBorder border;

	RemoveAdClickListener(AdBorder border) {
		this.border = border;
	}
    @Override
	public final void onClick(View v) {
		// adName is read at click time, not when the listener is built.
		AdManager.fireOnPressRemoveAdButton(border.adName);
	}
}
