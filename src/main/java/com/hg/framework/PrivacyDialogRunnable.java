package com.hg.framework;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

/**
 * The older GDPR dialog: one opt-in box (checked when optInByDefault) and an OK button, enabled
 * only while the box is checked unless alwaysEnableAccept. OK sends "1" for opted in or "0" to the
 * native callback given by the object and method ids.
 */
final class PrivacyDialogRunnable implements Runnable {

	final Activity activity;
	final int callbackObject;
	final int callbackMethod;
	final boolean optInByDefault;
	final boolean alwaysEnableAccept;

	PrivacyDialogRunnable(Activity activity, int callbackObject, int callbackMethod, boolean optInByDefault, boolean alwaysEnableAccept) {
		this.activity = activity;
		this.callbackObject = callbackObject;
		this.callbackMethod = callbackMethod;
		this.optInByDefault = optInByDefault;
		this.alwaysEnableAccept = alwaysEnableAccept;
	}

	@Override
	public final void run() {
		final CheckBox optIn = new CheckBox(activity);
		optIn.setText(R.string.dialog_gdpr_consent_text_ad_optional);
		optIn.setChecked(optInByDefault);

		AlertDialog.Builder builder = FrameworkWrapper.createAlertDialogBuilder(activity);
		builder.setView(optIn);
		builder.setPositiveButton(activity.getString(R.string.dialog_gdpr_consent_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				NativeMessageHandler.fireNativeCallback(callbackObject, callbackMethod, "",
						new String[] { optIn.isChecked() ? "1" : "0" });
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
		if (!alwaysEnableAccept) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(optIn.isChecked());
			optIn.setOnCheckedChangeListener((box, checked) -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(checked));
		}
	}
}
