/*
 * Reacts to a change in either consent checkbox by rebuilding the consent value from both boxes
 * and comparing it with the stored GDPR consent. A lower value shows the info text and puts
 * acceptText on the confirm button. Otherwise the button gets declineText, and the info text is
 * shown only for one specific pair of values.
 */
package com.hg.framework;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Enables/disables the info text and sets the content of the confirm button (Accept/Decline) based on the check box
 * selections.
 */
final class GdprConsentCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	final CheckBox trackingCheckBox;
	final CheckBox adCheckBox;
	final TextView infoText;
	final Button confirmButton;
	final String acceptText;
	final String declineText;

	GdprConsentCheckListener(CheckBox trackingCheckBox, CheckBox adCheckBox, TextView infoText, Button confirmButton,
			String acceptText, String declineText) {

		this.trackingCheckBox = trackingCheckBox;
		this.adCheckBox = adCheckBox;
		this.infoText = infoText;
		this.confirmButton = confirmButton;
		this.acceptText = acceptText;
		this.declineText = declineText;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if (FrameworkWrapper.getConsentValue(trackingCheckBox.isChecked(), adCheckBox.isChecked()) < FrameworkWrapper
				.getGDPRConsent()) {
			infoText.setEnabled(true);
			infoText.setVisibility(View.VISIBLE);
			confirmButton.setText(acceptText);
		} else {
			// Even when consent is not lowered, the info text stays visible when the computed
			// value is 3 and the stored value is 2; any other pair that is not lower hides it.
			if (FrameworkWrapper.getConsentValue(trackingCheckBox.isChecked(), adCheckBox.isChecked()) == 3
					&& FrameworkWrapper.getGDPRConsent() == 2) {
				infoText.setEnabled(true);
				infoText.setVisibility(View.VISIBLE);
			} else {
				infoText.setEnabled(false);
				infoText.setVisibility(View.INVISIBLE);
			}

			confirmButton.setText(declineText);
		}
	}
}
