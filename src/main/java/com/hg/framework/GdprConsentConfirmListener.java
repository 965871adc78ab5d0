/*
 * Applies the consent chosen in the dialog when the confirm button is clicked.
 */
package com.hg.framework;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

/**
 * Stores the selected GDPR consent after confirmation was pressed and closes the app if the consent was lowered.
 */
final class GdprConsentConfirmListener implements android.view.View.OnClickListener {

	final CheckBox trackingCheckBox;
	final CheckBox adCheckBox;
	final AlertDialog dialog;

	GdprConsentConfirmListener(CheckBox trackingCheckBox, CheckBox adCheckBox, AlertDialog dialog) {
		this.trackingCheckBox = trackingCheckBox;
		this.adCheckBox = adCheckBox;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		boolean isRestartRequired = false;

		final int lastConsent = FrameworkWrapper.getGDPRConsent();
		final int newConsent = FrameworkWrapper.getConsentValue(trackingCheckBox.isChecked(),
				adCheckBox.isChecked());

		// Any drop below the stored consent, for example stored 3 and new 2, marks the app for
		// shutdown.
		if (newConsent < lastConsent) {
			isRestartRequired = true;
		}

		// The value is stored before the shutdown check, so a lowered consent is saved before
		// System.exit ends the process; dismiss is then never reached.
		FrameworkWrapper.setGDPRConsent(newConsent);

		if (isRestartRequired) {
			FrameworkWrapper.getActivity().finishAffinity();
			System.exit(0);
		}

		dialog.dismiss();
	}
}
