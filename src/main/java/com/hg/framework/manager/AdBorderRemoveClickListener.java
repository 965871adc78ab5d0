/*
 * Click handler that reports a remove-ad press to AdManager, passing its border's ad name.
 */
package com.hg.framework.manager;

import android.view.View;

final class AdBorderRemoveClickListener implements View.OnClickListener {

	final AdBorder border;
	
	AdBorderRemoveClickListener(AdBorder border) {
		this.border = border;
	}
	
	@Override
	public final void onClick(View v) {
		AdManager.fireOnPressRemoveAdButton(border.adName);
	}
}
