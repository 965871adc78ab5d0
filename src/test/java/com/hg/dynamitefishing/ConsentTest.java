/*
 * Starts the free flavour and answers the first consent dialog with tracking on and personalised
 * ads off. It checks that the value 2 is read back through FrameworkWrapper and is stored in the
 * "frameworkData" preferences. It also checks that the launcher layout gains children only after
 * OK. Then it opens the privacy entry from the options menu and checks that the new dialog mirrors
 * the stored boxes. Ticking the ad box there raises the stored value to 3 and closes the dialog.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import com.hg.framework.FrameworkWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Free flavour: the consent dialog stores the choice (tracking without personalised ads: 2),
 * the banner loads only once consent is given; the options menu's privacy entry reopens the dialog
 * with the stored choice, and raising it to personalised ads (3) is stored.
 */
@RunWith(StartExample.Free.class)
public class ConsentTest {

	/**
	 * A click toggles the box, so it is clicked only when its state differs from the wanted one;
	 * whatever the dialog's default, the box ends as asked.
	 */
	static void choose(CheckBox box, boolean checked) {
		if (box.isChecked() != checked) box.performClick();
	}

	@Test
	public void theConsentChoicesAreStoredAndThePrivacyOptionReopensThem() {
		StartExample.start();
		Dialog consent = ShadowDialog.getLatestDialog();
		// The layout has no children while the dialog is still unanswered.
		assertEquals(0, StartExample.launcher.getLayout().getChildCount());
		choose((CheckBox) consent.findViewById(com.hg.framework.R.id.dialog_gdpr_consent_checkbox_tracking), true);
		choose((CheckBox) consent.findViewById(com.hg.framework.R.id.dialog_gdpr_consent_checkbox_ad), false);
		consent.findViewById(com.hg.framework.R.id.dialog_gdpr_consent_ok).performClick();
		// One frame runs so the choice takes effect before it is read back.
		StartExample.frame(1);
		assertEquals(2, FrameworkWrapper.getGDPRConsent());
		// The default 0 makes a missing key fail this check rather than pass.
		assertEquals(2, StartExample.main.getSharedPreferences("frameworkData", 0).getInt("GDPRUserConsent", 0));
		assertTrue(StartExample.launcher.getLayout().getChildCount() > 0);

		StartExample.optionsMenu(R.id.opt_gdpr);
		Dialog privacy = ShadowDialog.getLatestDialog();
		// The privacy entry builds a new dialog instead of reshowing the first one.
		assertNotSame(consent, privacy);
		assertTrue(privacy.isShowing());
		CheckBox ad = privacy.findViewById(com.hg.framework.R.id.dialog_gdpr_consent_checkbox_ad);
		assertTrue(((CheckBox) privacy.findViewById(com.hg.framework.R.id.dialog_gdpr_consent_checkbox_tracking)).isChecked());
		assertFalse(ad.isChecked());
		// The ad box starts unchecked, so this click checks it while tracking stays checked.
		ad.performClick();
		privacy.findViewById(com.hg.framework.R.id.dialog_gdpr_consent_ok).performClick();
		StartExample.frame(1);
		assertEquals(3, FrameworkWrapper.getGDPRConsent());
		// OK closes the dialog after storing the raised choice.
		assertFalse(privacy.isShowing());
	}
}
