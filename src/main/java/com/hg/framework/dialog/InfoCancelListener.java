/*
 * Treats a cancel of the info dialog exactly like the back button by calling onBackClicked2.
 */
package com.hg.framework.dialog;

import android.content.DialogInterface;

final class InfoCancelListener implements DialogInterface.OnCancelListener {
	final InfoDialogRunnable runnable;
	
	InfoCancelListener(InfoDialogRunnable infoDialogRunnable) {
		this.runnable = infoDialogRunnable;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		runnable.backend.onBackClicked2();
	}
}
