/*
 * Handles the like dialog's back button by reporting button 1 through notifyDismissed, the same
 * report a cancel produces.
 */
package com.hg.framework.dialog;

import android.content.DialogInterface;

final class FacebookNegativeClickListener implements DialogInterface.OnClickListener {
	final FacebookLikeDialogRunnable runnable;

	FacebookNegativeClickListener(FacebookLikeDialogRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DialogBackendFacebookLike.notifyDismissed(runnable.backend);
	}
}
