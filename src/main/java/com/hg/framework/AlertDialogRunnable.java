package com.hg.framework;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a system dialog with one or two buttons on the UI thread. The button pressed ("1" for the
 * first, "0" for the second) goes to the native callback requestCode/resultCode.
 */
final class AlertDialogRunnable implements Runnable {

	final String question;
	final String title;
	final String positiveLabel;
	final String negativeLabel;
	final int requestCode;
	final int resultCode;

	AlertDialogRunnable(String question, String title, String positiveLabel, int requestCode, int resultCode, String negativeLabel) {
		this.question = question;
		this.title = title;
		this.positiveLabel = positiveLabel;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.negativeLabel = negativeLabel;
	}

	@Override
	public final void run() {
		Activity activity = FrameworkWrapper.getActivity();
		AlertDialog.Builder builder = FrameworkWrapper.createAlertDialogBuilder(activity);
		builder.setTitle(title);
		builder.setMessage(question);
		builder.setPositiveButton(positiveLabel, new PositiveClickListener(this));
		if (negativeLabel != null) {
			builder.setNegativeButton(negativeLabel, new NegativeClickListener(this));
		}
		builder.setOnCancelListener(new CancelListener(this));
		builder.show();
	}
}
