package com.hg.framework;

import android.view.View;

/**
 * Opens the privacy policy page for this app in the current locale.
 */
final class OpenPrivacyPolicyListener implements android.view.View.OnClickListener {

	@Override
	public final void onClick(View v) {
		// Package name and locale are inserted unencoded: package a.b with locale en_US gives
		// ...?app=a.b&lng=en_US.
		String url = "http://play.games.example/privacy/?app=" + FrameworkWrapper.getPackageName() + "&lng="
				+ FrameworkWrapper.getCurrentLocale().toString();

		FrameworkWrapper.openURL(url);
	}
}
