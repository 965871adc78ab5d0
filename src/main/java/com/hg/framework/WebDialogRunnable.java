/*
 * Runnable that shows an alert dialog holding a WebView loaded with the given URL, with one
 * negative button that only dismisses it; it builds views, so it has to run on the UI thread.
 */
package com.hg.framework;

import android.app.Activity;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

final class WebDialogRunnable implements Runnable{
	final String title;
	final String url;
	final String buttonText;
	final Activity activity;
	
	WebDialogRunnable(final Activity activity, final String s, final String s2){
		this.activity = activity;
		// The constructor never sets a title, so the dialog always appears without one.
		this.title = null;
		this.url = s;
		this.buttonText = s2;
	}
	
	@Override
	public final void run(){
		final AlertDialog.Builder ab = new AlertDialog.Builder(this.activity);
		if(this.title != null){
			ab.setTitle(this.title);
		}
		final WebView wv = new WebView(this.activity);
		wv.loadUrl(this.url);
		wv.setWebViewClient(new UrlLoadingWebViewClient());
		ab.setView(wv);
		ab.setNegativeButton(this.buttonText, new DialogDismissListener());
		ab.show();
	}
}
