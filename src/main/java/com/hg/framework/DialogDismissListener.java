/*
 * Click listener that closes the dialog whose button was pressed, whichever button it was.
 */
package com.hg.framework;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener{
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int n){
		dialogInterface.dismiss();
	}
}
