/*
 * Starts NewsPageActivity from the framework's current activity, passing the url, the platform and
 * the native callback's object and method ids as intent extras under the keys that activity
 * defines.
 */
package com.hg.framework;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the news page; NewsPageActivity reports its closing to the given native callback.
 */
final class NewsOpenTask implements Runnable {

	final int callbackObject;
	final int callbackMethod;
	final String url;
	final String platform;

	NewsOpenTask(int callbackObject, int callbackMethod, String url, String platform) {
		this.callbackObject = callbackObject;
		this.callbackMethod = callbackMethod;
		this.url = url;
		this.platform = platform;
	}

	@Override
	public final void run() {
		Activity activity = FrameworkWrapper.getActivity();
		Intent intent = new Intent(activity, NewsPageActivity.class);
		intent.putExtra(NewsPageActivity.EXTRA_CALLBACK_OBJECT, callbackObject);
		intent.putExtra(NewsPageActivity.EXTRA_CALLBACK_METHOD, callbackMethod);
		intent.putExtra(NewsPageActivity.EXTRA_URL, url);
		intent.putExtra(NewsPageActivity.EXTRA_PLATFORM, platform);
		// startActivity is called on the activity itself, so the intent needs no new-task flag.
		activity.startActivity(intent);
	}
}
