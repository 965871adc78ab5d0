/*
 * Handles the like dialog's like button by delegating to onLikeClicked, which records the like,
 * opens the URL and reports button 0.
 */
package com.hg.framework.dialog;

import android.content.DialogInterface;

final class FacebookPositiveClickListener implements DialogInterface.OnClickListener {
	final FacebookLikeDialogRunnable runnable;

	FacebookPositiveClickListener(FacebookLikeDialogRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		runnable.backend.onLikeClicked();
	}
}
