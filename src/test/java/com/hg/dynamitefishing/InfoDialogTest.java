/*
 * Opens the info entry of the activity's options menu, checks the text of the alert dialog it
 * shows, then clicks that dialog's negative button and checks the intent that the main activity
 * starts.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The options menu's info entry shows the version and flavour; its website button opens the site. */
@RunWith(RobolectricTestRunner.class)
public class InfoDialogTest {

	@Test
	public void theInfoDialogShowsVersionAndFlavourAndOpensTheWebsite() {
		StartExample.start();
		assertTrue(StartExample.optionsMenu(R.id.opt_info));
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		String text = shadowOf(info).getMessage().toString();
		// The whole message is passed as the assertion text, so a failure prints it. The three
		// lines must appear together in this order, joined by newlines.
		assertTrue(text, text.contains("Full version\nVersion\nv1.0.0"));

		// Only the action and the scheme of the started intent are checked, not the full address.
		info.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartExample.idle();
		Intent site = shadowOf(StartExample.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https", site.getData().getScheme());
	}
}
