/*
 * Runnable that asks the stored VirtualCurrencyBackend for a currency update each time it is run.
 */
package com.hg.framework.manager;

final class RequestCurrencyUpdateTask implements Runnable {
	final VirtualCurrencyBackend backend;

	RequestCurrencyUpdateTask(VirtualCurrencyBackend backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		backend.requestCurrencyUpdate();
	}
}
