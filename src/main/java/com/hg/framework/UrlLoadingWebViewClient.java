package com.hg.framework;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every link of a web dialog inside its WebView.
 */
final class UrlLoadingWebViewClient extends WebViewClient {

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
