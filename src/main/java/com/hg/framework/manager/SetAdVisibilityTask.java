/*
 * Runnable that shows or hides the ad on the stored AdBackend according to visible.
 */
package com.hg.framework.manager;

final class SetAdVisibilityTask implements Runnable {
	final AdBackend backend;
	final boolean visible;

	SetAdVisibilityTask(AdBackend backend, boolean visible) {
		this.backend = backend;
		this.visible = visible;
	}

	@Override
	public final void run() {
		backend.setAdVisibility(visible);
	}
}
