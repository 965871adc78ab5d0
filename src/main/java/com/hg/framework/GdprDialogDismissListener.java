package com.hg.framework;

import android.content.DialogInterface;

/**
 * Notifies the framework that the GDPR dialog was dismissed, so the application can continue.
 */
final class GdprDialogDismissListener implements android.content.DialogInterface.OnDismissListener {

	@Override
	public final void onDismiss(final DialogInterface dialog) {
		// Runs on any dismissal, including the one after confirming.
		FrameworkWrapper.onGdprDialogDismissed();
	}
}
