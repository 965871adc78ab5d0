/*
 * Runnable that disposes the stored MultiplayerBackend when run.
 */
package com.hg.framework.manager;

final class MultiplayerDisposeTask implements Runnable {
	final MultiplayerBackend backend;

	MultiplayerDisposeTask(MultiplayerBackend backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		backend.dispose();
	}
}
