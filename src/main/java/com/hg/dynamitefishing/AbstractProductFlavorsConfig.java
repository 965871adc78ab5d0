/*
 * Declares the setup hooks a build flavor implements; init runs analytics, more-games, dialogs,
 * ads and billing setup in that fixed order.
 */
package com.hg.dynamitefishing;

public abstract class AbstractProductFlavorsConfig {
	
	public void init() {	
		initAnalytics();
		initMoreGames();
		initDialogs();
		initAds();
		initBilling();
	}
	
	public abstract void initAnalytics();
	public abstract void initMoreGames();
	public abstract void initDialogs();
	public abstract void initAds();
	public abstract void initInterstitials();
	public abstract void initVirtualCurrency();
	public abstract void initBilling();
}
