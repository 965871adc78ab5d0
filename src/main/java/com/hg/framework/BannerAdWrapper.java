/*
 * Wraps a single banner view that is either an AdView or an AdManagerAdView. The constructor's
 * call to init creates exactly one of banner and adView, so each lifecycle method checks both
 * fields and acts on whichever exists. loadAd builds the request type that matches that view, with
 * the same npa extra AdLoader uses. After destroy or release both fields are null, getView returns
 * null and the other methods do nothing.
 */
package com.hg.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

final class BannerAdWrapper
{
	private AdView banner;
	private AdManagerAdView adView;

	/**
	 * Unlike release, the listeners are detached from both views before either view is destroyed.
	 */
	final void destroy()
	{
		if (this.banner != null) {
			this.banner.setAdListener(null);
		}
		if (this.adView != null) {
			this.adView.setAdListener(null);
		}
		if (this.banner != null) {
			this.banner.destroy();
			this.banner = null;
		}
		if (this.adView != null) {
			this.adView.destroy();
			this.adView = null;
		}
	}

	BannerAdWrapper(boolean shouldUseAdView, String adUnitID, AdSize size)
	{
		this.init(shouldUseAdView, adUnitID, size);
	}

	final void release()
	{
		if (this.banner != null) {
			this.banner.destroy();
			this.banner = null;
		}
		if (this.adView != null) {
			this.adView.destroy();
			this.adView = null;
		}
	}

	/**
	 * Returns whichever view exists, banner first, or null after destroy or release.
	 */
	final View getView()
	{
		if (this.banner != null)
			return this.banner;
		else if (this.adView != null)
			return this.adView;
		else
			return null;
	}

	final void loadAd()
	{
		int gdprConsent = FrameworkWrapper.getGDPRConsent();
		// consent state 1: no ad request; consent state 2: request non-personalized ads
		if (gdprConsent == 1)
			return;

		boolean nonPersonalizedAds = (gdprConsent == 2);
		Bundle nonPersonalizedAdsParameters = new Bundle();
		nonPersonalizedAdsParameters.putString("npa", nonPersonalizedAds ? "1" : "0");

		if (this.banner != null) {
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			adRequestBuilder.b(nonPersonalizedAdsParameters);
			AdRequest adRequest = adRequestBuilder.build();
			this.banner.loadAd(adRequest);
		}
		if (this.adView != null) {
			AdManagerAdRequest.Builder adRequestBuilder = new AdManagerAdRequest.Builder();
			adRequestBuilder.b(nonPersonalizedAdsParameters);
			AdManagerAdRequest adRequest = adRequestBuilder.build();
			this.adView.loadAd(adRequest);
		}
	}

	final void pause()
	{
		if (this.banner != null) {
			this.banner.pause();
		}
		if (this.adView != null) {
			this.adView.pause();
		}
	}

	final void resume()
	{
		if (this.banner != null) {
			this.banner.resume();
		}
		if (this.adView != null) {
			this.adView.resume();
		}
	}

	/**
	 * Passing null removes the listener; has no effect once the view has been destroyed or
	 * released.
	 */
	final void setListener(AdListener l)
	{
		if (this.banner != null) {
			this.banner.setAdListener(l);
		}
		if (this.adView != null) {
			this.adView.setAdListener(l);
		}
	}

	/**
	 * The AdManagerAdView takes its size through setAdSizes, the AdView through setAdSize; the
	 * activity is fetched from FrameworkWrapper at the time of the call.
	 */
	final void init(boolean shouldUseAdView, String adUnitID, AdSize size)
	{
		Activity activity = FrameworkWrapper.getActivity();

		if (shouldUseAdView) {
			this.adView = new AdManagerAdView(activity);
			this.adView.setAdUnitId(adUnitID);
			this.adView.setAdSizes(size);
		}
		else {
			this.banner = new AdView(activity);
			this.banner.setAdUnitId(adUnitID);
			this.banner.setAdSize(size);
		}
	}
}
