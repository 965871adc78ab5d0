package com.hg.framework.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.hg.framework.FrameworkWrapper;

/**
 * Builds and shows the purchase dialog on the UI thread, posted by requestDialog. The store button
 * buys the item; back and cancel report the back press.
 */
final class PurchaseDialogTask implements Runnable {
	final DialogBackendPurchaseItem backend;

	PurchaseDialogTask(DialogBackendPurchaseItem backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FrameworkWrapper.getActivity());
		builder.setTitle(backend.title);
		builder.setMessage(backend.message);
		builder.setPositiveButton(backend.storeButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DialogBackendPurchaseItem.purchaseItem(backend);
			}
		});
		builder.setNegativeButton(backend.backButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DialogBackendPurchaseItem.notifyBackPressed(backend);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				DialogBackendPurchaseItem.notifyBackPressed(backend);
			}
		});
		builder.show();
	}
}
