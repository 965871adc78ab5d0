package com.chartboost.sdk;

/**
 * Stand-in for the Chartboost SDK's delegate: the events the Chartboost stand-in reports.
 */
public abstract class ChartboostDelegate {

	public void didCacheInterstitial(String location) {
	}

	public void didDisplayInterstitial(String location) {
	}

	public void didDismissInterstitial(String location) {
	}
}
