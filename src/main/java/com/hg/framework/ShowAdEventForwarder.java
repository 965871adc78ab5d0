/*
 * Relays callbacks a and b on the AdLoadCallback path to the loader's rewardedAd; b also nulls the
 * interstitial so isLoaded turns false.
 */
package com.hg.framework;

final class ShowAdEventForwarder extends com.adcolony.sdk.r_2
{
	final AdLoadCallback parent;

	ShowAdEventForwarder(AdLoadCallback psParent) {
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
