/*
 * Runs the free flavour: accepts consent, opens the bank from the map, closes its first-visit box
 * and activates each DLC item in menu order. Failed purchases and the closed offerwall each append
 * to one list, so the list records the order of the bank's items. The test then leaves and reopens
 * the bank to check that the box is not shown again.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import com.hg.android.cocos2d.CCMenuItem;
import com.hg.dynamitefishing.dlc.DlcItemNode;
import com.hg.dynamitefishing.scenes.*;
import com.hg.framework.listener.IBillingBackendListener;
import com.hg.framework.listener.IVirtualCurrencyBackendListener;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.VirtualCurrencyManager;
import com.hg.framework.manager.billing.BillingError;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The free flavour with virtual currency on: the map's bank button opens the bank, which
 * greets a first visit with a box; its items are the cash packs, the offerwall and remove ads, in
 * that order; each cash pack and remove ads sends its purchase to billing (unpaid: it fails, no
 * money), the offerwall opens.
 */
@RunWith(StartExample.Free.class)
public class BankTest {

	@Test
	public void theBankSellsCashPacksTheOfferwallAndRemoveAds() {
		StartExample.start();
		// The consent dialog is open at start and is accepted before the map is used.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.hg.framework.R.id.dialog_gdpr_consent_ok).performClick();
		Globals.mapTutorialActive = false;
		StartExample.map();
		final List<String> requests = new ArrayList<String>();
		BillingManager.registerBackendListener(new IBillingBackendListener() {
			public void onRequestPurchaseSuccess(String backendId, String itemId, int state) {}
			// Unpaid purchases arrive here as failures, so each cash pack and remove ads adds its
			// item id.
			public void onRequestPurchaseFailure(String backendId, String itemId, BillingError error) { requests.add(itemId); }
			public void onTransactionRestored(String backendId, String itemId, int state) {}
			public void onInAppPurchaseSupported(String backendId, boolean supported) {}
			public void onReceivedItemInformation(String backendId) {}
			public void onCreateNativeItemInformation(String backendId, String itemId, String name, String price) {}
		});
		VirtualCurrencyManager.registerBackendListener(new IVirtualCurrencyBackendListener() {
			public void onCurrencyUpdate(String backendId, int amount) {}
			// Only the offerwall adds this entry, and only when it closes.
			public void onOfferwallClosed(String backendId) { requests.add("offerwall"); }
		});
		int money = Globals.money;

		StartExample.select("startBank");
		assertEquals(BankScene.class, StartExample.frameUntil(BankScene.class).getClass());
		assertTrue(Globals.visitedBank);
		StartExample.select("hideBox");
		List<CCMenuItem> items = new ArrayList<CCMenuItem>();
		StartExample.collect(StartExample.scene(), null, items);
		for (CCMenuItem item : items) {
			// Only DLC entries are activated; the box, back and other menu items are skipped.
			if (item instanceof DlcItemNode) {
				int asked = requests.size();
				StartExample.frameFor(100);
				item.activate();
				// Each item must add its entry before the next one is activated, so the list keeps
				// the menu's order.
				StartExample.until(() -> requests.size() > asked, 2000);
			}
		}
		assertEquals(Arrays.asList("cash_01", "cash_02", "offerwall", "cash_03", "cash_04", "remove_ads"), requests);
		// Failed purchases leave the money unchanged.
		assertEquals(money, Globals.money);

		StartExample.select("onBackKey");
		StartExample.frameUntil(MapScene.class);
		StartExample.frameFor(700);
		StartExample.select("startBank");
		StartExample.frameUntil(BankScene.class);
		// visitedBank was set on the first visit, so the box button is absent on the second.
		assertFalse(StartExample.menuItems().contains("hideBox"));
	}
}
