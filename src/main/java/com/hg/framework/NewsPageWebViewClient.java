/*
 * Drives the news page's WebView. When a page finishes it removes the progress bar from its
 * layout. When the news page itself fails to load, it shows an error dialog whose Ok and cancel
 * listeners close the activity. It also decides which links the WebView follows. url is the news
 * page address that failures and links are compared against.
 */
package com.hg.framework;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

final class NewsPageWebViewClient extends WebViewClient
{
	final NewsPageActivity activity;

	final String url;
	final ProgressBar progressBar;
	final RelativeLayout layout;

	NewsPageWebViewClient(NewsPageActivity parent, String inUrl, ProgressBar older, RelativeLayout cb)
	{
		super();
		this.activity = parent;
		this.url = inUrl;
		this.progressBar = older;
		this.layout = cb;
	}

	@Override
	public final void onPageFinished(final WebView view, final String url)
	{
		if (this.progressBar != null) {
			this.layout.removeView(this.progressBar);
		}
	}

	@Override
	public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl)
	{
		// Errors for any other URL, such as a linked page or an embedded resource, are ignored;
		// only a failure of the news page itself opens the dialog.
		if (failingUrl.equals(this.url) == true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setTitle("Error");
			builder.setMessage("Failed to load the news page!");
			builder.setPositiveButton("Ok", new NewsErrorDialogOkListener(this));
			builder.setOnCancelListener(new NewsErrorDialogCancelListener(this));
			builder.show();
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
	{
		boolean consume = true;

		// action:// links are consumed here; only action://close closes the page
		if (url.startsWith("action://", 0) == true) {
			if (url.equals("action://close") == true) {
				NativeMessageHandler.fireNativeCallback(this.activity.callbackObject, this.activity.callbackMethod, "");
				this.activity.finish();
			}
		}

		// any other page than the news page itself is opened externally
		else if (url.equals(this.url) == false) {
			FrameworkWrapper.openURL(url);
		}
		else {
			// Returning false lets the WebView load the news url itself; every other branch
			// returns true, so the WebView stays on the current page.
			consume = false;
		}
		return consume;
	}
}
