package com.hg.dynamitefishing;

import java.util.HashMap;

/**
 * The product flavour: its game data and the backends it sets up.
 */
public class ProductFlavorsManager {

	private static final HashMap gameData = new HashMap();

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
		return Main.getInstance().getPackageName().endsWith("free");
	}

	public static void initInterstitials() {
	}

	public static void initVirtualCurrency() {
	}
}
