package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's version query: a() names this stand-in.
 */
public class MobileAds {

	public static String a() {
		return "stand-in";
	}
}
