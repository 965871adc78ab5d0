/*
 * When run, asks the activity's iapHelper to request a purchase of the product id given at
 * construction.
 */
package com.hg.dynamitefishing;

final class PurchaseRunnable implements Runnable {
    final Main main;
    final String productId;

    PurchaseRunnable(Main main, String productId) {
        this.main = main;
        this.productId = productId;
    }

    @Override
    public final void run() {
        this.main.iapHelper.requestPurchase(this.productId);
    }
}
