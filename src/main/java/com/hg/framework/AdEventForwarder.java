/*
 * Relays callbacks a and b to the loader's rewardedAd; b also clears the loader's interstitial, so
 * isLoaded reports false afterwards.
 */
package com.hg.framework;

final class AdEventForwarder extends com.adcolony.sdk.r_2
{
	final InterstitialLoadCallback parent;

	AdEventForwarder(InterstitialLoadCallback psParent) {
		this.parent = psParent;
	}

	@Override
	public final void a()
	{
		this.parent.loader.rewardedAd.a();
	}

	@Override
	public final void b()
	{
		this.parent.loader.rewardedAd.b();
		this.parent.loader.interstitial = null;
	}
}
