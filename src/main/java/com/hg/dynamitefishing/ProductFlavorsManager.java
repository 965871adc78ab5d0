package com.hg.dynamitefishing;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.manager.AdManager;
import com.hg.framework.manager.AnalyticsManager;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.InterstitialManager;
import com.hg.framework.manager.MoreGamesManager;
import com.hg.framework.manager.VirtualCurrencyManager;

import java.util.HashMap;

/**
 * The product flavour: its game data and the backends it sets up. The launcher runs init() once
 * the framework has started; Main.initBackends runs initInterstitials and initVirtualCurrency.
 */
public class ProductFlavorsManager {

	private static final HashMap gameData = new HashMap();

	static {
		// the flavour has the offerwalls' virtual currency (Main starts it, the bank lists it)
		gameData.put("has.virtual.currency", "true");
	}

	private static final AbstractProductFlavorsConfig config = new FlavourConfig();

	/**
	 * Properties read with FrameworkWrapper.get*Property; keys that are absent take the caller's
	 * default.
	 */
	public static HashMap getGameData() {
		return gameData;
	}

	/**
	 * The free flavour's package name ends in "free", as Main checks it.
	 */
	public static boolean isFreeVersion() {
		return FrameworkWrapper.getPackageName().endsWith("free");
	}

	public static void init() {
		config.init();
	}

	public static void initInterstitials() {
		config.initInterstitials();
	}

	public static void initVirtualCurrency() {
		config.initVirtualCurrency();
	}

	static HashMap options(String... keysAndValues) {
		HashMap options = new HashMap();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			options.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return options;
	}

	/**
	 * The backends of both flavours under the ids the game uses; the banner only in the free one.
	 */
	static class FlavourConfig extends AbstractProductFlavorsConfig {

		@Override
		public void initAnalytics() {
			AnalyticsManager.create("MyAnalytics", "standin.Analytics", options());
		}

		@Override
		public void initMoreGames() {
			MoreGamesManager.create("MyMoreGames", "standin.MoreGames", options());
		}

		@Override
		public void initDialogs() {
			DialogManager.create("MyRateMe", "com.hg.framework.dialog.DialogBackendRateMe", options(
					"rateme.title", "Enjoying the game?",
					"rateme.message", "Please take a moment to rate the game.",
					"rateme.rate.button", "Rate now",
					"rateme.later.button", "Later"));
		}

		@Override
		public void initAds() {
			if (isFreeVersion()) {
				AdManager.create("MyAds", "com.hg.framework.AdBackendAdmob", options(
						"admob.banner.id", "banner", "admob.tablet.id", "", "admob.leaderboard.id", "",
						"admob.disable.removead.button", "false"));
			}
		}

		@Override
		public void initInterstitials() {
			InterstitialManager.create("DefaultInterstitials", "com.hg.framework.InterstitialBackendChartboost", options(
					"chartboost.application.identifier", "dynamitefishing",
					"chartboost.application.signature", "dynamitefishing"));
		}

		/** The offerwalls weighted as Globals.configureAdBackends stored them. */
		@Override
		public void initVirtualCurrency() {
			VirtualCurrencyManager.create("fyber", "standin.Offerwall", options());
			VirtualCurrencyManager.create("ironsource", "standin.Offerwall", options());
			VirtualCurrencyManager.create("DefaultVirtualCurrency", "com.hg.framework.VirtualCurrencyBackendMetaConfig", options(
					"backend.0", "fyber", "fyber.weight", String.valueOf(Globals.fyberWeight),
					"backend.1", "ironsource", "ironsource.weight", String.valueOf(Globals.ironSourceWeight)));
		}

		/** DlcItem's items; no developer key: every purchase's signature check fails. */
		@Override
		public void initBilling() {
			BillingManager.create("MyBilling", "com.hg.framework.BillingBackendGooglePlay", options(
					"googleplay.developer.key", "",
					"billingmanager.managed.item.0", "remove_ads",
					"billingmanager.consumable.item.0", "cash_01",
					"billingmanager.consumable.item.1", "cash_02",
					"billingmanager.consumable.item.2", "cash_03",
					"billingmanager.consumable.item.3", "cash_04"));
		}
	}
}
