package com.hg.framework;

import android.content.DialogInterface;

/**
 * Callback for the positive click action.
 * 
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {

	final AlertDialogRunnable dialog;

	/**
	 * Creates this listener with the specified parameters.
	 * @param dialog the enclosing dialog parameter object 
	 */
	PositiveClickListener(AlertDialogRunnable dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		int requestCode = this.dialog.requestCode;
		if (requestCode != 0) {
			// A requestCode of 0 means nobody waits for a reply. "1" reports the positive button.
			NativeMessageHandler.fireNativeCallback(requestCode, this.dialog.resultCode, "", new String[]{"1"});
		}
	}

}
