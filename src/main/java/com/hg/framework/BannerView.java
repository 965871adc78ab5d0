/*
 * Wraps one Google Mobile Ads banner, which is either a standard AdView or an Ad Manager
 * PublisherAdView chosen by a flag, and forwards view, visibility, lifecycle, listener and load
 * calls to whichever one exists. setupView fills exactly one of the two fields, so each forwarding
 * method checks both. The test device IDs stored by the constructor are added to every request
 * that loadRequest builds. After destroy or destroyView both fields are null, so the forwarding
 * calls do nothing, getView returns null and getVisibility reports GONE.
 */
package com.hg.framework;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Set;

class BannerView {
	private AdView bannerView;
	private PublisherAdView dfpAdView;
	
	private Set<String> testDevices;
	
	BannerView(boolean useDfp, String adIdentifier, AdSize adSize, Set<String> testDevices) {
		setupView(useDfp, adIdentifier, adSize);
		// loadRequest iterates this set without a null check, so it must be non-null by then; an
		// empty set just adds no test devices.
		this.testDevices = testDevices;
	}
	
	/**
	 * Uses the activity from FrameworkWrapper as the ad view's context; the flag decides which
	 * field gets the ad unit and size.
	 */
	void setupView(boolean useDfp, String adIdentifier, AdSize adSize) {
		Activity activity = FrameworkWrapper.getActivity();
		if(useDfp) {
			dfpAdView = new PublisherAdView(activity);
			dfpAdView.setAdUnitId(adIdentifier);
			dfpAdView.setAdSizes(adSize);			
		}
		else {
			bannerView = new AdView(activity);
			bannerView.setAdUnitId(adIdentifier);
			bannerView.setAdSize(adSize);			
		}
	}
	
	View getView() {
		// Returns whichever ad view was created, or null once the view has been destroyed.
		return (bannerView != null) ? bannerView : ((dfpAdView != null) ? dfpAdView : null);
	}
	
	void destroyView() {
		if(bannerView != null) {
			bannerView.destroy();
			bannerView = null;
		}
		if(dfpAdView != null) {
			dfpAdView.destroy();
			dfpAdView = null;
		}
	}
	
	int getVisibility() {
		// With no view left this reports GONE, so a destroyed banner reads as hidden rather than
		// failing.
		return (bannerView != null) ? bannerView.getVisibility() : ((dfpAdView != null) ? dfpAdView.getVisibility() : View.GONE);
	}
	
	void setVisibility(int visibility) {
		if(bannerView != null) {
			bannerView.setVisibility(visibility);
		}
		if(dfpAdView != null) {
			dfpAdView.setVisibility(visibility);
		}
	}
	
	/**
	 * Each call builds a fresh request that carries every stored test device ID.
	 */
	void loadRequest() {
		if(bannerView != null) {

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            for (String testDevice : testDevices) {
                requestBuilder.addTestDevice(testDevice);
            }
            AdRequest request = requestBuilder.build();

            bannerView.loadAd(request);
		}
		if(dfpAdView != null) {
            PublisherAdRequest.Builder requestBuilder = new PublisherAdRequest.Builder();
            for (String testDevice : testDevices) {
                requestBuilder.addTestDevice(testDevice);
            }
            PublisherAdRequest request = requestBuilder.build();

			dfpAdView.loadAd(request);
		}
	}
	
	void destroy() {
		// The listener is detached first because destroyView nulls both fields, after which
		// setAdListener could no longer reach the view.
		setAdListener(null);
		destroyView();
	}

	void resume() {
		if(bannerView != null) {
			bannerView.resume();
		}
		if(dfpAdView != null) {
			dfpAdView.resume();
		}
	}
	
	void pause() {
		if(bannerView != null) {
			bannerView.pause();
		}
		if(dfpAdView != null) {
			dfpAdView.pause();
		}
	}

	void setAdListener(AdListener listener) {
		if(bannerView != null) {
			bannerView.setAdListener(listener);
		}
		if(dfpAdView != null) {
			dfpAdView.setAdListener(listener);
		}		
	}
}
