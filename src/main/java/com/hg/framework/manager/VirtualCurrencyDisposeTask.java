/*
 * Runnable that disposes the stored VirtualCurrencyBackend when run.
 */
package com.hg.framework.manager;

final class VirtualCurrencyDisposeTask implements Runnable {
	final VirtualCurrencyBackend backend;

	VirtualCurrencyDisposeTask(VirtualCurrencyBackend backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		backend.dispose();
	}
}
