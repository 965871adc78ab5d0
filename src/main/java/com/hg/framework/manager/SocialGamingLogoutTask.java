/*
 * Runnable that calls logout on the stored SocialGamingBackend when run.
 */
package com.hg.framework.manager;

final class SocialGamingLogoutTask implements Runnable {
	final SocialGamingBackend backend;

	SocialGamingLogoutTask(SocialGamingBackend backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		backend.logout();
	}
}
