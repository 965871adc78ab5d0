/*
 * Runnable that asks a BillingBackend for item information when kind is 0. Any other kind casts
 * the stored object to VirtualCurrencyBackend and initialises it.
 */
package com.hg.framework.manager;

import com.hg.framework.manager.billing.BillingBackend;

final class BillingItemInfoOrCurrencyInitTask implements Runnable {
	final Object backend;
	public final int kind;

	public BillingItemInfoOrCurrencyInitTask(Object backend, int kind) {
		this.kind = kind;
		this.backend = backend;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			((BillingBackend) backend).requestItemInformation();
			break;
		default:
			((VirtualCurrencyBackend) backend).init();
		}
	}
}
