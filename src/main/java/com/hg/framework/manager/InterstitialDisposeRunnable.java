/*
 * Runnable that calls dispose() on the InterstitialBackend it was built with.
 */
package com.hg.framework.manager;

final class InterstitialDisposeRunnable implements Runnable {

	final InterstitialBackend backend;
	
	InterstitialDisposeRunnable(InterstitialBackend backend) {
		this.backend = backend;
	}
	
	@Override
	public final void run() {
		backend.dispose();
	}
}
