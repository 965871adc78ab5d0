/*
 * Runnable that disposes the stored SocialGamingBackend when run.
 */
package com.hg.framework.manager;

final class SocialGamingDisposeTask implements Runnable {
	final SocialGamingBackend backend;

	SocialGamingDisposeTask(SocialGamingBackend backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		backend.dispose();
	}
}
