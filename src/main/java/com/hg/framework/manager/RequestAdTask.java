/*
 * Runnable that asks the stored AdBackend for an ad when run.
 */
package com.hg.framework.manager;

final class RequestAdTask implements Runnable {
	final AdBackend backend;

	RequestAdTask(AdBackend backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		backend.requestAd();
	}
}
