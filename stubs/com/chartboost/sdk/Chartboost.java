package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;

import java.util.HashSet;

/**
 * Stand-in for the Chartboost SDK. There is no ad network: caching an interstitial at a location
 * makes it available at once (the delegate hears didCacheInterstitial); showing it uses it up, and
 * the delegate hears didDisplayInterstitial and then didDismissInterstitial, as if the player
 * closed it.
 */
public class Chartboost {

	private static final HashSet<String> cached = new HashSet<String>();
	private static ChartboostDelegate delegate;
	private static boolean started;

	public static void addDataUseConsent(Context context, GDPR consent) {
	}

	public static void addDataUseConsent(Context context, CCPA consent) {
	}

	public static void startWithAppId(Context context, String appId, String appSignature) {
		started = true;
	}

	public static void setAutoCacheAds(boolean autoCache) {
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void setLoggingLevel(CBLogging.Level level) {
	}

	public static String getSDKVersion() {
		return "stand-in";
	}

	public static void cacheInterstitial(String location) {
		if (!started) {
			return;
		}
		cached.add(location);
		if (delegate != null) {
			delegate.didCacheInterstitial(location);
		}
	}

	public static boolean hasInterstitial(String location) {
		return cached.contains(location);
	}

	public static void showInterstitial(String location) {
		if (!cached.remove(location)) {
			return;
		}
		if (delegate != null) {
			delegate.didDisplayInterstitial(location);
			delegate.didDismissInterstitial(location);
		}
	}
}
