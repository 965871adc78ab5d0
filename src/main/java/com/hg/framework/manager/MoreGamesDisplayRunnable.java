/*
 * Runnable that calls displayMoreGames() on the MoreGamesBackend it was built with.
 */
package com.hg.framework.manager;

final class MoreGamesDisplayRunnable implements Runnable {

	final MoreGamesBackend backend;
	
	MoreGamesDisplayRunnable(MoreGamesBackend backend) {
		this.backend = backend;
	}
	
	@Override
	public final void run() {
		backend.displayMoreGames();
	}
}
