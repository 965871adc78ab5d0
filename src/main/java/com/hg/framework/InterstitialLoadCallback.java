/*
 * Load callback for AdLoader's AdManagerAdRequest path: a LoadAdError goes to the loader's
 * listener, while a loaded ad becomes the loader's interstitial, gets an AdEventForwarder, then is
 * passed on.
 */
package com.hg.framework;

import com.google.android.gms.ads.LoadAdError;

final class InterstitialLoadCallback extends z0.e_2
{
	final AdLoader loader;

	InterstitialLoadCallback(AdLoader parent) {
		this.loader = parent;
	}

	@Override
	public final void b(LoadAdError d)
	{
		this.loader.listener.b(d);
	}

	@Override
	public final void c(Object interstitialAd)
	{
		this.loader.interstitial = (z0.d_2) interstitialAd;
		this.loader.interstitial.c(new AdEventForwarder(this));
		this.loader.listener.c(interstitialAd);
	}
}
