package com.hg.framework;

import android.content.DialogInterface;

/**
 * Callback when the dialog was cancelled.
 * 
 */
final class CancelListener implements DialogInterface.OnCancelListener {

	final AlertDialogRunnable dialog;

	/**
	 * Creates this listener with the specified parameters.
	 * @param dialog the enclosing dialog parameter object 
	 */
	CancelListener(AlertDialogRunnable dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		// With no negative button, cancelling is reported as the positive choice "1"; otherwise it
		// counts as negative "0".
		String button = this.dialog.negativeLabel == null ? "1" : "0";
		int requestCode = this.dialog.requestCode;
		if (requestCode != 0) {
			NativeMessageHandler.fireNativeCallback(requestCode, this.dialog.resultCode, "", new String[] { button });
		}
	}

}
