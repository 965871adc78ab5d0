/*
 * Handles the info dialog's back button by calling onBackClicked2, which reports button 1 to
 * DialogManager.
 */
package com.hg.framework.dialog;

import android.content.DialogInterface;

final class InfoBackClickListener implements DialogInterface.OnClickListener {
	final InfoDialogRunnable runnable;
	
	InfoBackClickListener(InfoDialogRunnable infoDialogRunnable) {
		this.runnable = infoDialogRunnable;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		runnable.backend.onBackClicked2();
	}
}
