/*
 * Runnable that calls login on the stored SocialGamingBackend when run.
 */
package com.hg.framework.manager;

final class SocialGamingLoginTask implements Runnable {
	final SocialGamingBackend backend;

	SocialGamingLoginTask(SocialGamingBackend backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		backend.login();
	}
}
