/*
 * Runnable that calls init() on the InterstitialBackend it was built with.
 */
package com.hg.framework.manager;

final class InterstitialInitRunnable implements Runnable {

	final InterstitialBackend backend;
	
	InterstitialInitRunnable(InterstitialBackend backend) {
		this.backend = backend;
	}
	
	@Override
	public final void run() {
		backend.init();
	}
}
