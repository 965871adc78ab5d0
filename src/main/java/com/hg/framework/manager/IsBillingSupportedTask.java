/*
 * Runnable that asks the stored BillingBackend whether billing is supported, by calling
 * isBillingSupported when run.
 */
package com.hg.framework.manager;

import com.hg.framework.manager.billing.BillingBackend;

final class IsBillingSupportedTask implements Runnable {
	final BillingBackend backend;

	IsBillingSupportedTask(BillingBackend backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		backend.isBillingSupported();
	}
}
