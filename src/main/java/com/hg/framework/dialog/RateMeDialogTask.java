/*
 * Uses the platform AlertDialog on the framework activity with the backend's title, message and
 * button labels; dismissing by back or an outside touch counts the same as pressing later.
 */
package com.hg.framework.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.hg.framework.FrameworkWrapper;

/**
 * Builds and shows the rate-me dialog on the UI thread, posted by requestDialog. Rate reaches
 * onRateClicked; later and cancel reach onLaterClicked.
 */
final class RateMeDialogTask implements Runnable {
	final DialogBackendRateMe backend;

	RateMeDialogTask(DialogBackendRateMe backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FrameworkWrapper.getActivity());
		builder.setTitle(backend.title);
		builder.setMessage(backend.message);
		builder.setPositiveButton(backend.rateButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				backend.onRateClicked();
			}
		});
		builder.setNegativeButton(backend.laterButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				backend.onLaterClicked();
			}
		});
		// Cancelling by back or an outside touch never reaches the negative button's listener, so
		// it needs its own handler.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				backend.onLaterClicked();
			}
		});
		builder.show();
	}
}
