/*
 * Builds and shows the info dialog on the UI thread from the backend's texts. Back and cancel go
 * to onBackClicked2, and, when enabled, a policy button goes to onPolicyClicked2.
 */
package com.hg.framework.dialog;

import android.app.AlertDialog;

import com.hg.framework.FrameworkWrapper;

final class InfoDialogRunnable implements Runnable {
	final DialogBackendInfo backend;
	
	InfoDialogRunnable(DialogBackendInfo dialogInfo) {
		this.backend = dialogInfo;
	}
	
	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FrameworkWrapper.getActivity());
		builder.setTitle(this.backend.title);
		builder.setMessage(this.backend.message);
		builder.setNegativeButton(this.backend.backButton, new InfoBackClickListener(this));
		// Leaving this button out matches the index shift in sendDialogButtonPressed.
		if (!this.backend.policyDisabled) {
			builder.setPositiveButton(this.backend.policyButton, new InfoPolicyClickListener(this));
		}
		builder.setOnCancelListener(new InfoCancelListener(this));
		builder.create();
		builder.show();
	}
}
