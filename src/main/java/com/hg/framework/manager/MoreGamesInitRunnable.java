/*
 * Runnable that calls init() on the MoreGamesBackend it was built with.
 */
package com.hg.framework.manager;

final class MoreGamesInitRunnable implements Runnable {

	final MoreGamesBackend backend;
	
	MoreGamesInitRunnable(MoreGamesBackend backend) {
		this.backend = backend;
	}
	
	@Override
	public final void run() {
		backend.init();
	}
}
