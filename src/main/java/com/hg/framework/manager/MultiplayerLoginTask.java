/*
 * Runnable that calls login on the stored MultiplayerBackend when run.
 */
package com.hg.framework.manager;

final class MultiplayerLoginTask implements Runnable {
	final MultiplayerBackend backend;

	MultiplayerLoginTask(MultiplayerBackend backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		backend.login();
	}
}
