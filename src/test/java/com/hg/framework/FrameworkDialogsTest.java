/*
 * Shows two of the framework's dialogs on a FrameworkHost activity, works them through their views
 * and reads what they leave in the frameworkData shared preferences. The GDPR test ticks both
 * boxes and confirms. The rate-me test creates a DialogManager backend by class name, registers a
 * listener, requests the dialog, presses its positive button and checks the listener call, the
 * stored flag and that the dialog is no longer offered.
 */
package com.hg.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;

import com.hg.framework.listener.IDialogBackendListener;
import com.hg.framework.manager.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The framework's own dialogs: GDPR consent and rate-me. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkDialogsTest {

	@Test
	public void gdprConsentDialogStoresTheChoice() {
		FrameworkHost host = FrameworkHost.start();
		FrameworkWrapper.displayTripletGDPRDialog(host);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		((CheckBox) dialog.findViewById(R.id.dialog_gdpr_consent_checkbox_tracking)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.dialog_gdpr_consent_checkbox_ad)).setChecked(true);
		dialog.findViewById(R.id.dialog_gdpr_consent_ok).performClick();

		assertFalse(dialog.isShowing());
		// With both boxes ticked the stored consent is 3; the default of -1 would mean nothing was
		// written.
		assertEquals(3, host.getSharedPreferences("frameworkData", Context.MODE_PRIVATE).getInt("GDPRUserConsent", -1));
	}

	@Test
	public void rateMeShowsItsDialogAndRemembersRated() {
		FrameworkHost host = FrameworkHost.start();
		final List<String> pressed = new ArrayList<String>();
		assertTrue(DialogManager.create("MyRateMe", "com.hg.framework.dialog.DialogBackendRateMe", FrameworkHost.options(
				"rateme.title", "Rate", "rateme.rate.button", "Rate now", "rateme.later.button", "Later")));
		DialogManager.registerBackendListener(new IDialogBackendListener() {
			public void onDialogButtonPressed(String id, int button) { pressed.add(id + " " + button); }
		});
		DialogManager.init("MyRateMe");
		// Only the request with argument 1 opens a dialog, so the latest dialog read below is the
		// rate-me one.
		assertFalse(DialogManager.requestDialog("MyRateMe", 0));
		assertTrue(DialogManager.requestDialog("MyRateMe", 1));

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Rate now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets work queued by the click run before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("MyRateMe 0"), pressed);
		assertTrue(host.getSharedPreferences("frameworkData", Context.MODE_PRIVATE).getBoolean("dialog.rateme.has.rated", false));
		// Once rated, the same request that opened the dialog before no longer opens it.
		assertFalse(DialogManager.requestDialog("MyRateMe", 1));
	}
}
