/*
 * Treats a cancel of the like dialog as a back press: it reports button 1 for the backend through
 * notifyDismissed and leaves the liked flag unchanged.
 */
package com.hg.framework.dialog;

import android.content.DialogInterface;

final class FacebookCancelListener implements DialogInterface.OnCancelListener {
	final FacebookLikeDialogRunnable runnable;

	FacebookCancelListener(FacebookLikeDialogRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		DialogBackendFacebookLike.notifyDismissed(runnable.backend);
	}
}
