/*
 * Runnable that stops the remove-ad button animation on an AdBackend, passing the immediate flag
 * through unchanged.
 */
package com.hg.framework.manager;

final class StopRemoveAdAnimationTask implements Runnable {
	final AdBackend backend;
	final boolean immediate;

	StopRemoveAdAnimationTask(AdBackend backend, boolean immediate) {
		this.backend = backend;
		this.immediate = immediate;
	}

	@Override
	public final void run() {
		backend.stopRemoveAdButtonAnimation(immediate);
	}
}
