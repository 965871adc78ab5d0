/*
 * Starts under the Free runner and accepts the consent dialog before entering the menu. It
 * registers a billing backend listener whose failure callback alone records item ids, selects the
 * remove-ads entry and waits for a failure. It then checks that nothing changed: the flag is still
 * false, an ad is still there and the entry is still in the menu.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import com.hg.dynamitefishing.scenes.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.hg.framework.manager.billing.BillingError;
import com.hg.framework.listener.IBillingBackendListener;
import com.hg.framework.manager.BillingManager;

import java.util.ArrayList;
import java.util.List;

/** Free flavour: remove ads sends the purchase through billing; unpaid, it fails and the button stays. */
@RunWith(StartExample.Free.class)
public class RemoveAdsTest {

	@Test
	public void removeAdsEndsUnpaidAndTheButtonStays() {
		StartExample.start();
		// Under the Free runner the consent dialog is the latest one after start, and it is
		// accepted before the menu is used, as in MapFreeTest.
		android.app.Dialog consent = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		consent.findViewById(com.hg.framework.R.id.dialog_gdpr_consent_ok).performClick();
		StartExample.menu();
		final List<String> failed = new ArrayList<String>();
		// The listener is registered before the selection, so the failure that selection causes is
		// recorded. Every other callback is left empty.
		BillingManager.registerBackendListener(new IBillingBackendListener() {
			public void onRequestPurchaseSuccess(String backendId, String itemId, int state) {}
			public void onRequestPurchaseFailure(String backendId, String itemId, BillingError error) { failed.add(itemId); }
			public void onTransactionRestored(String backendId, String itemId, int state) {}
			public void onInAppPurchaseSupported(String backendId, boolean supported) {}
			public void onReceivedItemInformation(String backendId) {}
			public void onCreateNativeItemInformation(String backendId, String itemId, String name, String price) {}
		});
		StartExample.select("buyme");
		StartExample.until(() -> !failed.isEmpty(), 2000);
		// Exactly one failure is expected; a second one would mean the request was answered twice.
		assertEquals(1, failed.size());
		assertFalse(Globals.hasRemovedAds);
		assertTrue(StartExample.main.hasAd());
		assertTrue(StartExample.menuItems().contains("buyme"));
	}
}
