/*
 * Runnable that calls init on the stored BillingBackend each time it is run.
 */
package com.hg.framework.manager;

import com.hg.framework.manager.billing.BillingBackend;

final class BillingInitTask implements Runnable {
	final BillingBackend backend;

	BillingInitTask(BillingBackend backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		backend.init();
	}
}
