/*
 * Handles the info dialog's policy button by calling onPolicyClicked2, which opens the policy URL
 * and reports button 0.
 */
package com.hg.framework.dialog;

import android.content.DialogInterface;

final class InfoPolicyClickListener implements DialogInterface.OnClickListener {
	final InfoDialogRunnable runnable;
	
	InfoPolicyClickListener(InfoDialogRunnable infoDialogRunnable) {
		this.runnable = infoDialogRunnable;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		runnable.backend.onPolicyClicked2();
	}
}
