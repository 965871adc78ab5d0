/*
 * Keeps the ad-consent checkbox in step with a second, opt-out checkbox and refreshes the info
 * text and the confirm button label. Unchecking the watched box forces the ad box off and locks
 * it. In either case, the consent value built from both boxes is compared with the stored GDPR
 * consent to choose the label.
 */
package com.hg.framework;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Updates the button text and sets ads checkbox.
 */
final class AdsOptOutCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	final CheckBox adCheckBox;
	final CheckBox trackingCheckBox;
	final TextView infoText;
	final Button confirmButton;
	final String declineText;
	final String acceptText;

	AdsOptOutCheckListener(CheckBox adCheckBox, CheckBox trackingCheckBox, TextView infoText, Button confirmButton,
			String acceptText, String declineText) {

		this.adCheckBox = adCheckBox;
		this.trackingCheckBox = trackingCheckBox;
		this.infoText = infoText;
		this.confirmButton = confirmButton;
		this.acceptText = acceptText;
		this.declineText = declineText;
	}

	@Override
	public final void onCheckedChanged(CompoundButton adsOptOutCheckBox, boolean isChecked) {
		// An unchecked watched box first asserts that ads are not required, then clears and
		// disables the ad box, so the consent value computed below never includes ad consent.
		if (!isChecked) {
			// opting out of ads must not be possible when ads are required
			FrameworkWrapper.hgAssert(!FrameworkWrapper.adsRequired,
					"Opting out of ads is forbidden and should be impossible in this app!");
			adCheckBox.setChecked(false);
			adCheckBox.setEnabled(false);
		} else {
			adCheckBox.setEnabled(true);
		}

		if (FrameworkWrapper.getConsentValue(trackingCheckBox.isChecked(), adCheckBox.isChecked()) < FrameworkWrapper
				.getGDPRConsent()) {
			infoText.setEnabled(true);
			infoText.setVisibility(View.VISIBLE);
			confirmButton.setText(acceptText);
		} else {
			infoText.setEnabled(false);
			infoText.setVisibility(View.INVISIBLE);
			confirmButton.setText(declineText);
		}
	}
}
