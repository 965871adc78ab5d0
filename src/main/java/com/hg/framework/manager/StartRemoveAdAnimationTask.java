/*
 * Runnable that starts the remove-ad button animation on the stored AdBackend.
 */
package com.hg.framework.manager;

final class StartRemoveAdAnimationTask implements Runnable {
	final AdBackend backend;

	StartRemoveAdAnimationTask(AdBackend backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		backend.startRemoveAdButtonAnimation();
	}
}
