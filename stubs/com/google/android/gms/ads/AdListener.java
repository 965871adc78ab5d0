package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's ad listener: a banner view calls these on its listener.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(LoadAdError error) {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
