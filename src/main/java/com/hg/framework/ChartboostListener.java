package com.hg.framework;

import com.chartboost.sdk.ChartboostDelegate;
import com.hg.framework.manager.InterstitialManager;

/**
 * Chartboost's delegate for InterstitialBackendChartboost: a cached interstitial completes the
 * backend's request; display and dismissal go to InterstitialManager.
 */
final class ChartboostListener extends ChartboostDelegate {

	final InterstitialBackendChartboost backend;

	ChartboostListener(InterstitialBackendChartboost backend) {
		this.backend = backend;
	}

	@Override
	public final void didCacheInterstitial(String location) {
		backend.onRequestCompleted();
	}

	@Override
	public final void didDisplayInterstitial(String location) {
		InterstitialManager.fireOnPresentInterstitial(backend.interstitialId);
	}

	@Override
	public final void didDismissInterstitial(String location) {
		InterstitialManager.fireOnInterstitialDismissed(backend.interstitialId);
	}
}
