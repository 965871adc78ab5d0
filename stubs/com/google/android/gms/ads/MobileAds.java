package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's version query: getVersion() names this stand-in.
 */
public class MobileAds {

	public static String getVersion() {
		return "stand-in";
	}
}
