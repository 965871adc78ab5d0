package com.hg.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Holds exactly one ad view, banner or adView, as chosen by init. Every other method acts on
 * whichever field is non-null and does nothing once both are null.
 */
final class BannerAdWrapper
{
	private y0.i_2 banner;
	private z0.c_2 adView;

	/**
	 * Listeners are cleared on both views before either one is released. Both fields are then
	 * nulled, so later calls do nothing.
	 */
	final void destroy()
	{
		if (this.banner != null) {
			this.banner.f(null);
		}
		if (this.adView != null) {
			this.adView.f(null);
		}
		if (this.banner != null) {
			this.banner.a();
			this.banner = null;
		}
		if (this.adView != null) {
			this.adView.a();
			this.adView = null;
		}
	}

	BannerAdWrapper(boolean shouldUseAdView, String adUnitID, y0.h_2 size)
	{
		this.init(shouldUseAdView, adUnitID, size);
	}

	/**
	 * Same teardown as destroy, but the listeners are not cleared first.
	 */
	final void release()
	{
		if (this.banner != null) {
			this.banner.a();
			this.banner = null;
		}
		if (this.adView != null) {
			this.adView.a();
			this.adView = null;
		}
	}

	final View getView()
	{
		// If both fields were ever set, banner wins.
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
		// Any consent value other than 1 or 2 sends "npa" as "0".
		nonPersonalizedAdsParameters.putString("npa", nonPersonalizedAds ? "1" : "0");

		if (this.banner != null) {
			y0.f_2 adRequestBuilder = new y0.f_2();
			adRequestBuilder.b(nonPersonalizedAdsParameters);
			y0.g_2 adRequest = adRequestBuilder.c();
			this.banner.c(adRequest);
		}
		if (this.adView != null) {
			z0.a_2 adRequestBuilder = new z0.a_2();
			adRequestBuilder.b(nonPersonalizedAdsParameters);
			z0.b_2 adRequest = adRequestBuilder.c();
			this.adView.i(adRequest);
		}
	}

	final void pause()
	{
		if (this.banner != null) {
			this.banner.d();
		}
		if (this.adView != null) {
			this.adView.d();
		}
	}

	final void resume()
	{
		if (this.banner != null) {
			this.banner.e();
		}
		if (this.adView != null) {
			this.adView.e();
		}
	}

	final void setListener(y0.c_2 l)
	{
		if (this.banner != null) {
			this.banner.f(l);
		}
		if (this.adView != null) {
			this.adView.f(l);
		}
	}

	/**
	 * Called from the constructor. shouldUseAdView picks which field is filled, and the other
	 * stays null.
	 */
	final void init(boolean shouldUseAdView, String adUnitID, y0.h_2 size)
	{
		Activity activity = FrameworkWrapper.getActivity();

		if (shouldUseAdView) {
			this.adView = new z0.c_2(activity);
			this.adView.h(adUnitID);
			this.adView.j(size);
		}
		else {
			this.banner = new y0.i_2(activity);
			this.banner.h(adUnitID);
			this.banner.g(size);
		}
	}
}
