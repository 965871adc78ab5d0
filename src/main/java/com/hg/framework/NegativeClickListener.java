package com.hg.framework;

import android.content.DialogInterface;

/**
 * Callback for the negative click action.
 * 
 */
final class NegativeClickListener implements DialogInterface.OnClickListener {

	final AlertDialogRunnable dialog;

	/**
	 * Creates this listener with the specified parameters.
	 * @param dialog the enclosing dialog parameter object
	 */
	NegativeClickListener(AlertDialogRunnable dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		int requestCode = this.dialog.requestCode;
		if (requestCode != 0) {
			// A requestCode of 0 means nobody waits for a reply. "0" reports the negative button.
			NativeMessageHandler.fireNativeCallback(requestCode, this.dialog.resultCode, "", new String[]{"0"});
		}
	}

}
