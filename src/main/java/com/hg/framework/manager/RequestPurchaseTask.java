/*
 * Runnable that starts a purchase of the stored product id through a BillingBackend when run.
 */
package com.hg.framework.manager;

import com.hg.framework.manager.billing.BillingBackend;

final class RequestPurchaseTask implements Runnable {
	final BillingBackend backend;
	final String productId;

	RequestPurchaseTask(BillingBackend backend, String productId) {
		this.backend = backend;
		this.productId = productId;
	}

	@Override
	public final void run() {
		backend.requestPurchase(productId);
	}
}
