/*
 * Runnable wrapper that lets a consumePurchase call on a billing backend, with its token fixed at
 * construction, be handed to a thread or handler.
 */
package com.hg.framework.manager;

import com.hg.framework.manager.billing.BillingBackend;

final class ConsumePurchaseTask implements Runnable {
    final BillingBackend backend;
    final String purchaseToken;

    ConsumePurchaseTask(BillingBackend backend, String token) {
        this.backend = backend;
        this.purchaseToken = token;
    }

    @Override
    public final void run() {
        this.backend.consumePurchase(this.purchaseToken);
    }
}
