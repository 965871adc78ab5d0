/*
 * Handles cancellation of the error dialog that NewsPageWebViewClient shows: it fires the
 * activity's callbackObject and callbackMethod pair with an empty string, then finishes the
 * activity.
 */
package com.hg.framework;

import android.content.DialogInterface;

final class NewsErrorDialogCancelListener implements DialogInterface.OnCancelListener
{
	final NewsPageWebViewClient parent;

	NewsErrorDialogCancelListener(NewsPageWebViewClient psParent) {
		this.parent = psParent;
	}

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		// Same behaviour as pressing the OK button
		NativeMessageHandler.fireNativeCallback(this.parent.activity.callbackObject, this.parent.activity.callbackMethod, "");
		this.parent.activity.finish();
	}
}
