package com.hg.framework;

import android.view.View;

/**
 * Opens the terms of service page for this app in the current locale.
 */
final class OpenTermsOnClickListener implements android.view.View.OnClickListener {

	@Override
	public final void onClick(View v) {
		String url = "http://play.games.example/terms/?app=" + FrameworkWrapper.getPackageName() + "&lng="
				+ FrameworkWrapper.getCurrentLocale().toString();
		FrameworkWrapper.openURL(url);
	}
}
