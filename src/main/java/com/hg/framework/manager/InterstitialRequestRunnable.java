/*
 * Runnable that calls requestInterstitial() on the InterstitialBackend it was built with.
 */
package com.hg.framework.manager;

final class InterstitialRequestRunnable implements Runnable {

	final InterstitialBackend backend;
	
	InterstitialRequestRunnable(InterstitialBackend backend) {
		this.backend = backend;
	}
	
	@Override
	public final void run() {
		backend.requestInterstitial();	
	}
}
