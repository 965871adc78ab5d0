/*
 * Runnable that calls showInterstitial() on the InterstitialBackend it was built with.
 */
package com.hg.framework.manager;

final class InterstitialShowRunnable implements Runnable {

	final InterstitialBackend backend;
	
	InterstitialShowRunnable(InterstitialBackend backend) {
		this.backend = backend;
	}
	
	@Override
	public final void run() {
		backend.showInterstitial();
	}
}
