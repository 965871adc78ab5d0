/*
 * Runnable that calls dispose() on the MoreGamesBackend it was built with.
 */
package com.hg.framework.manager;

final class MoreGamesDisposeRunnable implements Runnable {

	final MoreGamesBackend backend;
	
	MoreGamesDisposeRunnable(MoreGamesBackend backend) {
		this.backend = backend;
	}
	
	@Override
	public final void run() {
		backend.dispose();
	}
}
