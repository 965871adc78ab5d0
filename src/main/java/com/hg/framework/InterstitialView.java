/*
 * Wraps one full-screen interstitial ad, which is either a standard InterstitialAd or an Ad
 * Manager PublisherInterstitialAd chosen by a constructor flag, and forwards listener, load,
 * readiness and show calls to the one that was created. Only one of the two fields is ever set,
 * and it does not change afterwards. Callers attach a listener, call loadRequest, and can use
 * isReady to learn whether the load has finished before calling show.
 */
package com.hg.framework;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Set;

class InterstitialView {
	private InterstitialAd interstitialAd;
	private PublisherInterstitialAd dfpInterstitialAd;
	
	private Set<String> testDevices;
	
	InterstitialView(boolean useDfp, String adIdentifier, Set<String> testDevices) {
		if(useDfp) {
			dfpInterstitialAd = new PublisherInterstitialAd(FrameworkWrapper.getActivity());
			dfpInterstitialAd.setAdUnitId(adIdentifier);
		}
		else {
			interstitialAd = new InterstitialAd(FrameworkWrapper.getActivity());
			interstitialAd.setAdUnitId(adIdentifier);
		}
		// loadRequest iterates this set without a null check, so it must be non-null; an empty set
		// adds no test devices.
		this.testDevices = testDevices;
	}

	void setAdListener(AdListener listener) {
		if(interstitialAd != null) {
			interstitialAd.setAdListener(listener);
		}
		if(dfpInterstitialAd != null) {
			dfpInterstitialAd.setAdListener(listener);
		}
	}
	
	/**
	 * A new request carrying all stored test device IDs is built on every call, so the ad can be
	 * reloaded after being shown.
	 */
	void loadRequest() {
		if(interstitialAd != null) {

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            for (String testDevice : testDevices) {
                requestBuilder.addTestDevice(testDevice);
            }
            AdRequest request = requestBuilder.build();

            interstitialAd.loadAd(request);
		}
		if(dfpInterstitialAd != null) {
            PublisherAdRequest.Builder requestBuilder = new PublisherAdRequest.Builder();
            for (String testDevice : testDevices) {
                requestBuilder.addTestDevice(testDevice);
            }
            PublisherAdRequest request = requestBuilder.build();

            dfpInterstitialAd.loadAd(request);
		}
	}
	
	boolean isReady() {
		// Reports the loaded state of whichever ad exists; the final false covers the case where
		// neither ad object is present.
		return (interstitialAd != null) ? interstitialAd.isLoaded() : ((dfpInterstitialAd != null) ? dfpInterstitialAd.isLoaded() : false);
	}
	
	/**
	 * Forwards straight to the ad without checking isReady, so callers decide whether to check
	 * readiness first.
	 */
	void show() {
		if(interstitialAd != null) {
			interstitialAd.show();
		}
		if(dfpInterstitialAd != null) {
			dfpInterstitialAd.show();
		}
	}
}
