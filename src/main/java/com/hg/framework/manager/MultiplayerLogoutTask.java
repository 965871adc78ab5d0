/*
 * Runnable that calls logout on the stored MultiplayerBackend when run.
 */
package com.hg.framework.manager;

final class MultiplayerLogoutTask implements Runnable {
	final MultiplayerBackend backend;

	MultiplayerLogoutTask(MultiplayerBackend backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		backend.logout();
	}
}
