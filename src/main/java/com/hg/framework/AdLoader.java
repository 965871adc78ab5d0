/*
 * Requests one full-screen ad through the Google Mobile Ads classes and shows it once it has
 * arrived. load sends either an AdManagerAdRequest answered by InterstitialLoadCallback or an
 * AdRequest answered by AdLoadCallback, depending on useNewApi. Each callback stores the ad in
 * interstitial and installs a forwarder that clears it again. listener and rewardedAd are not
 * assigned in this class, yet the callbacks and forwarders call them directly, so both must hold
 * objects before a load completes. show does nothing until interstitial is set.
 */
package com.hg.framework;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.db;
import com.google.android.gms.internal.ads.ik;
import com.google.android.gms.internal.ads.na;
import com.google.android.gms.internal.ads.qe;
import com.google.android.gms.internal.ads.sa;

final class AdLoader
{
	private final boolean useNewApi;
	private final String adUnitId;

	com.adcolony.sdk.r_2 rewardedAd;
	H0.a_2 interstitial;
	final boolean isLoaded()
	{
		return this.interstitial != null;
	}

	AdLoader(boolean shouldUseNewApi, String inAdUnitId)
	{
		useNewApi = shouldUseNewApi;
		adUnitId = inAdUnitId;
	}

	H0.b_2 listener;

	final void load()
	{
		// Cleared first so isLoaded is false while a request is in flight, and stays false when
		// consent state 1 skips the request below.
		this.interstitial = null;

		int gdprConsent = FrameworkWrapper.getGDPRConsent();
		// consent state 1: no ad request; consent state 2: request non-personalized ads
		if (gdprConsent == 1)
			return;

		// Example: consent 2 gives npa "1"; any other value that gets past the check above, such
		// as 0 or 3, gives "0".
		boolean nonPersonalizedAds = (gdprConsent == 2);
		Bundle nonPersonalizedAdsParameters = new Bundle();
		nonPersonalizedAdsParameters.putString("npa", nonPersonalizedAds ? "1" : "0");

		if (useNewApi) {
			AdManagerAdRequest.Builder adRequestBuilder = new AdManagerAdRequest.Builder();
			adRequestBuilder.b(nonPersonalizedAdsParameters);
			AdManagerAdRequest adRequest = adRequestBuilder.build();
			Activity activity = FrameworkWrapper.getActivity();
			String unitId = this.adUnitId;
			InterstitialLoadCallback loadCallback = new InterstitialLoadCallback(this);
			Preconditions.checkNotNull(activity, "Context cannot be null.");
			Preconditions.checkNotNull(unitId, "AdUnitId cannot be null.");
			// These checks run before either load route is chosen, so a null activity or unit id,
			// or a call off the main thread, stops the request here.
			Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
			sa.a(activity);
			if ((Boolean) db.i.e()) {
				na loadFlag = sa.O8;
				if ((Boolean) E0.s_2.c().b(loadFlag)) {
					// load on the background executor
					ik.b.execute(new z0.h_2(activity, unitId, adRequest, loadCallback));
					return;
				}
			}
			new qe(activity, unitId).f(adRequest.a(), loadCallback);
		}
		else {
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			adRequestBuilder.b(nonPersonalizedAdsParameters);
			AdRequest adRequest = adRequestBuilder.build();
			H0.a_2.b(FrameworkWrapper.getActivity(), this.adUnitId, adRequest, new AdLoadCallback(this));
		}
	}

	final void show()
	{
		boolean isLoaded = this.interstitial != null;
		if (isLoaded == true) {
			this.interstitial.e(FrameworkWrapper.getActivity());
		}
	}
}
