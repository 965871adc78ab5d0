/*
 * Runnable that requests restored billing transactions when kind is 0. Any other kind casts the
 * backend to VirtualCurrencyBackend and requests offers.
 */
package com.hg.framework.manager;

import com.hg.framework.manager.billing.BillingBackend;

final class BillingRestoreOrOffersTask implements Runnable {
	final Object backend;
	public final int kind;

	public BillingRestoreOrOffersTask(Object backend, int kind) {
		this.kind = kind;
		this.backend = backend;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			((BillingBackend) backend).requestRestoreTransactions();
			break;
		default:
			((VirtualCurrencyBackend) backend).requestOffers();
		}
	}
}
