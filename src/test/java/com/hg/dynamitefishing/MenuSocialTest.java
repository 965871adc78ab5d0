/*
 * Presses the two social buttons in the menu one after another and checks the data string of each
 * intent the application started.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The menu's Facebook and Twitter buttons, shown as the configuration has both, open their addresses. */
@RunWith(RobolectricTestRunner.class)
public class MenuSocialTest {

	@Test
	public void socialButtonsOpenTheirAddresses() {
		StartExample.start();
		StartExample.menu();
		// getNextStartedActivity takes the next intent from the application shadow's queue, so the
		// second check reads the intent from the second press rather than the first one again.
		StartExample.press("onFacebook");
		assertEquals("http://www.facebook.com/examplestudio",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		StartExample.press("onTwitter");
		assertEquals("http://www.twitter.com/examplestudio",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}
}
