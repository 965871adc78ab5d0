/*
 * Handles the Ok button of the error dialog NewsPageWebViewClient shows: it fires the activity's
 * native callback with an empty string, then finishes the activity; which button was pressed is
 * ignored.
 */
package com.hg.framework;

import android.content.DialogInterface;

final class NewsErrorDialogOkListener implements DialogInterface.OnClickListener
{
	final NewsPageWebViewClient parent;

	NewsErrorDialogOkListener(NewsPageWebViewClient psParent) {
		this.parent = psParent;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		NativeMessageHandler.fireNativeCallback(this.parent.activity.callbackObject, this.parent.activity.callbackMethod, "");
		this.parent.activity.finish();
	}
}
