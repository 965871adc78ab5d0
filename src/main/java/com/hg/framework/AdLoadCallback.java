/*
 * Load callback for the AdRequest path of AdLoader.load: a LoadAdError goes straight to the
 * loader's listener, while a loaded ad is stored, given a ShowAdEventForwarder, then passed on.
 */
package com.hg.framework;

import com.google.android.gms.ads.LoadAdError;

final class AdLoadCallback extends H0.b_2
{
	final AdLoader loader;

	AdLoadCallback(AdLoader parent) {
		this.loader = parent;
	}

	@Override
	public final void b(LoadAdError d)
	{
		this.loader.listener.b(d);
	}

	@Override
	public final void c(Object intertsitialAd)
	{
		this.loader.interstitial = (H0.a_2) intertsitialAd;
		this.loader.interstitial.c(new ShowAdEventForwarder(this));
		this.loader.listener.c(intertsitialAd);
	}
}
