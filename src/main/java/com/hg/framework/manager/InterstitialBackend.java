package com.hg.framework.manager;

/**
 * An interstitial backend that InterstitialManager creates by class name, with a public (String id,
 * HashMap options) constructor.
 */
public interface InterstitialBackend {

	void init();

	void dispose();

	void requestInterstitial();

	void showInterstitial();

	boolean isInterstitialReady();
}
