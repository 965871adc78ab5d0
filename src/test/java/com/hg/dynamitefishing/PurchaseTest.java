package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.hg.dynamitefishing.dlc.DlcItem;
import com.hg.framework.manager.BillingManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Map;

import billing.Purchase;
import standin.Analytics;

/**
 * Free flavour: billing answers unpaid by default and nothing is credited. With a purchase this test signs
 * with its own key pair (the test hands billing its public key), a cash pack adds its money to
 * the game and both save games, and remove-ads removes the ads for good (saved).
 */
@RunWith(StartExample.Free.class)
public class PurchaseTest {

	static DlcItem item(String id) {
		for (Object item : DlcItem.allItems()) {
			if (((DlcItem) item).itemId().equals(id)) return (DlcItem) item;
		}
		throw new AssertionError(id);
	}

	/** Asks billing for the item and waits for the game's listener to track billing's response. */
	static void buy(String id) {
		int responses = responses();
		item(id).requestPayment(StartExample.main);
		StartExample.until(() -> responses() > responses, 2000);
	}

	static int responses() {
		return (int) Analytics.recorded.stream().filter(line -> line.contains("/iap/response")).count();
	}

	@Test
	public void purchasesAreUnpaidUnlessSignedAndThenCreditedAndSaved() throws Exception {
		StartExample.start();
		SharedPreferences all = StartExample.main.getSharedPreferences("savegameAll", 0);
		SharedPreferences day = StartExample.main.getSharedPreferences("savegameDay", 0);
		int money = Globals.money, allMoney = all.getInt("money", 0), dayMoney = day.getInt("money", 0);
		buy("cash_01");
		assertEquals(money, Globals.money);

		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Field backends = BillingManager.class.getDeclaredField("backends");
		backends.setAccessible(true);
		Object backend = ((Map) backends.get(null)).get("MyBilling");
		Field key = backend.getClass().getDeclaredField("developerKey");
		key.setAccessible(true);
		key.set(backend, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
		Signature signer = Signature.getInstance("SHA1withRSA");
		for (String id : new String[] { "cash_01", "remove_ads" }) {
			String json = "{\"productId\":\"" + id + "\",\"purchaseState\":1,\"purchaseToken\":\"token-" + id + "\"}";
			signer.initSign(keys.getPrivate());
			signer.update(json.getBytes("UTF-8"));
			BillingClient.paidPurchase = new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
			buy(id);
		}
		int count = item("cash_01").count();
		assertEquals(money + count, Globals.money);
		assertEquals(allMoney + count, all.getInt("money", 0));
		assertEquals(dayMoney + count, day.getInt("money", 0));
		assertTrue(Globals.hasRemovedAds);
		assertFalse(StartExample.main.canDisplayAds());
		assertFalse(StartExample.main.hasAd());
		assertTrue(StartExample.main.getSharedPreferences("savegameAchiev", 0).getBoolean("hasRemovedAds", false));
	}
}
