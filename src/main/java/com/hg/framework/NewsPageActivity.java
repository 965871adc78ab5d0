/*
 * Full-screen activity that shows a web page built from intent extras. onCreate reads the callback
 * codes, url and platform from the launching intent and asks FrameworkWrapper for the target URL.
 * It then stacks a WebView under a centred progress spinner in a RelativeLayout. Page loading and
 * key handling go to NewsPage helper classes. The system UI is hidden again whenever the window
 * regains focus or its visibility changes.
 */
package com.hg.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class NewsPageActivity extends Activity {

	/**
	 * These are the intent extra keys; the launching code must use these exact strings for
	 * onCreate to read the values.
	 */
	public static final String EXTRA_CALLBACK_OBJECT = "com.hg.news.extra.callbackObject";
	public static final String EXTRA_CALLBACK_METHOD = "com.hg.news.extra.callbackMethod";
	public static final String EXTRA_URL = "com.hg.news.extra.url";
	public static final String EXTRA_PLATFORM = "com.hg.news.extra.platform";

	private WebView webView;

	/**
	 * Both stay 0 when the intent has no such extras, because getIntExtra falls back to the
	 * default it is given.
	 */
	int callbackObject = 0;
	int callbackMethod = 0;

	private String url = null;
	private String platform = null;

	/**
	 * hides the action bar and the system ui for an immersive fullscreen view
	 */
	@SuppressLint("NewApi")
	final void hideSystemUi() {
		if (getActionBar() != null) {
			getActionBar().hide();
		}

		// IMMERSIVE_STICKY together with both HIDE flags keeps the status and navigation bars
		// hidden until the user swipes, and even then they return only for a moment. The LAYOUT
		// flags let content draw under the bars, so it does not shift.
		final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	@SuppressLint("NewApi")
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		if (intent != null) {
			callbackObject = intent.getIntExtra(EXTRA_CALLBACK_OBJECT, 0);
			callbackMethod = intent.getIntExtra(EXTRA_CALLBACK_METHOD, 0);
			url = intent.getStringExtra(EXTRA_URL);
			platform = intent.getStringExtra(EXTRA_PLATFORM);
		}
		final RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(rlParams);

		webView = new WebView(this);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);

		ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyle);

		rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.setLayoutParams(rlParams);

		// The same targetUrl goes to the WebViewClient and to loadUrl below.
		final String targetUrl = FrameworkWrapper.getNewsPageUrl(url, platform);
		webView.setWebViewClient(new NewsPageWebViewClient(this, targetUrl, bar, layout));
		webView.setOnKeyListener(new NewsPageKeyListener(this));

		rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(rlParams);

		layout.addView(webView);
		// The progress bar is added after the WebView, so it is drawn on top of it.
		layout.addView(bar);

		setContentView(layout);

		hideSystemUi();
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new NewsPageUiVisibilityListener(this));

		webView.requestFocus();
		webView.loadUrl(targetUrl);
	}

	@Override
	protected final void onResume() {
		super.onResume();
		final View currentFocus = webView;
		if (currentFocus != null) {
			currentFocus.requestFocus();
		}
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideSystemUi();
		}
	}

}
