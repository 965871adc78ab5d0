/*
 * Builds and shows the GDPR consent dialog from an inflated layout, styling its label, two link
 * buttons, confirm button, sub text and two checkboxes with fixed colors. The starting checkbox
 * state comes from the stored level returned by FrameworkWrapper.getGDPRConsent.
 * FrameworkWrapper.adsRequired can then force tracking on and make the dialog non-cancelable.
 * AdsOptOutCheckListener and GdprConsentCheckListener share the sub text, the confirm button and
 * both button labels, and GdprConsentConfirmListener reads both checkboxes and the dialog on
 * confirm.
 */
package com.hg.framework;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

final class GdprConsentDialog implements Runnable
{
	/**
	 * Supplies the layout inflater, the strings and the dialog builder.
	 */
	final Activity activity;
	
	GdprConsentDialog(Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		View view = this.activity.getLayoutInflater().inflate(R.layout.dialog_gdpr_consent, null);

		// Near-white text on a dark gray panel, with buttons slightly lighter than the panel.
		int textColor = Color.rgb(250, 250, 250);
		int neutralColor = Color.rgb(64, 64, 64);
		int buttonColor = Color.rgb(96, 96, 96);

		view.setBackgroundColor(neutralColor);

		AlertDialog.Builder builder = FrameworkWrapper.createAlertDialogBuilder(this.activity);
		builder.setView(view);

		TextView label = view.findViewById(R.id.dialog_gdpr_consent_label);
		label.setTextColor(textColor);
		int textId;
		// Picks one of four texts: ads required or optional, each with a rewarded variant when
		// FrameworkWrapper.hasRewarded is set.
		if(FrameworkWrapper.adsRequired)
		{
			textId = FrameworkWrapper.hasRewarded ? R.string.dialog_gdpr_consent_text_ad_required_with_rewarded : R.string.dialog_gdpr_consent_text_ad_required;
		}
		else
		{
			textId = FrameworkWrapper.hasRewarded ? R.string.dialog_gdpr_consent_text_ad_optional_with_rewarded : R.string.dialog_gdpr_consent_text_ad_optional;
		}

		label.setText(textId);

		final Button termsButton = view.findViewById(R.id.dialog_gdpr_consent_term_of_service);
		termsButton.setTextColor(textColor);
		termsButton.setBackgroundColor(buttonColor);

		final Button policyButton = view.findViewById(R.id.dialog_gdpr_consent_privacy_policy);
		policyButton.setTextColor(textColor);
		policyButton.setBackgroundColor(buttonColor);

		final Button okButton = view.findViewById(R.id.dialog_gdpr_consent_ok);
		okButton.setTextColor(textColor);
		okButton.setBackgroundColor(buttonColor);

		// The confirm button starts with the cancel label; both labels go to the checkbox
		// listeners so they can swap the text as choices change.
		String disableString = this.activity.getString(R.string.dialog_gdpr_consent_cancel);
		okButton.setText(disableString);
		String enableString = this.activity.getString(R.string.dialog_gdpr_consent_ok);

		final TextView subText = view.findViewById(R.id.dialog_gdpr_consent_sub_text);
		subText.setTextColor(textColor);
		// Stays hidden and disabled until a checkbox listener shows it.
		subText.setEnabled(false);
		subText.setVisibility(View.INVISIBLE);

		CheckBox trackingCheckBox = view.findViewById(R.id.dialog_gdpr_consent_checkbox_tracking);
		trackingCheckBox.setTextColor(textColor);

		CheckBox adCheckBox = view.findViewById(R.id.dialog_gdpr_consent_checkbox_ad);
		adCheckBox.setTextColor(textColor);

		// Maps the stored level to the checkboxes: 3 or more checks both, below 2 clears both and
		// disables the ad box, and exactly 2 checks only tracking while leaving the ad box
		// unchecked but enabled.
		if(FrameworkWrapper.getGDPRConsent() >= 3)
		{
			trackingCheckBox.setChecked(true);
			adCheckBox.setChecked(true);
			adCheckBox.setEnabled(true);
		}
		else if(FrameworkWrapper.getGDPRConsent() < 2)
		{
			trackingCheckBox.setChecked(false);
			adCheckBox.setChecked(false);
			adCheckBox.setEnabled(false);
		}
		else
		{
			trackingCheckBox.setChecked(true);
			adCheckBox.setChecked(false);
			adCheckBox.setEnabled(true);
		}

		// The dialog must exist before the ads-required block changes its cancel behavior and
		// before it is handed to the confirm listener.
		AlertDialog alertDialog = builder.create();
		termsButton.setOnClickListener(new OpenTermsOnClickListener());
		policyButton.setOnClickListener(new OpenPrivacyPolicyListener());

		// Runs after the level mapping and overrides it: even at level 1 the ad box ends up
		// enabled, tracking is checked and hidden, and only the confirm button closes the dialog.
		if(FrameworkWrapper.adsRequired)
		{
			trackingCheckBox.setEnabled(false);
			trackingCheckBox.setChecked(true);
			trackingCheckBox.setVisibility(View.GONE);
			adCheckBox.setEnabled(true);
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
		}

		// Listeners are attached after every setChecked call above, so the initial state does not
		// fire them.
		trackingCheckBox.setOnCheckedChangeListener(new AdsOptOutCheckListener(adCheckBox, trackingCheckBox, subText, okButton, enableString, disableString));
		adCheckBox.setOnCheckedChangeListener(new GdprConsentCheckListener(trackingCheckBox, adCheckBox, subText, okButton, enableString, disableString));
		okButton.setOnClickListener(new GdprConsentConfirmListener(trackingCheckBox, adCheckBox, alertDialog));
		alertDialog.setOnDismissListener(new GdprDialogDismissListener());
		alertDialog.show();
	}
}
