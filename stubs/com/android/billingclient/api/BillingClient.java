package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import billing.AcknowledgePurchaseParams;
import billing.ConsumeParams;
import billing.Purchase;
import billing.QueryProduct;
import billing.QueryProductDetailsParams;
import billing.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Play Billing client (letter-named members as called). There is no store: it
 * connects at once, describes every product asked for by its id alone (no price known), and every
 * billing flow ends unpaid, reported as cancelled by the user, after the call returns; no purchase
 * is ever owned. Only a test may hand in a purchase for the next flow through paidPurchase.
 */
public class BillingClient {

	/** The purchase the next billing flow ends with; null (always, outside tests) means cancelled. */
	public static Purchase paidPurchase;

	private final PurchasesUpdatedListener purchasesListener;
	private boolean connected;

	private BillingClient(PurchasesUpdatedListener purchasesListener) {
		this.purchasesListener = purchasesListener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {

		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/** Allows pending purchases. */
		public Builder b() {
			return this;
		}

		/** Builds the client. */
		public BillingClient a() {
			return new BillingClient(listener);
		}
	}

	public void startConnection(BillingClientStateListener listener) {
		connected = true;
		listener.onBillingSetupFinished(new BillingResult(BillingResult.OK));
	}

	/** Ends the connection. */
	public void c() {
		connected = false;
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!connected) {
			return new BillingResult(BillingResult.SERVICE_DISCONNECTED);
		}
		final Purchase purchase = paidPurchase;
		paidPurchase = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (purchase != null) {
					purchasesListener.onPurchasesUpdated(new BillingResult(BillingResult.OK), Collections.singletonList(purchase));
				} else {
					purchasesListener.onPurchasesUpdated(new BillingResult(BillingResult.USER_CANCELED), null);
				}
			}
		});
		return new BillingResult(BillingResult.OK);
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
		listener.onConsumeResponse(new BillingResult(BillingResult.OK), params.purchaseToken);
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
		listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResult.OK));
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
		List<ProductDetails> details = new ArrayList<ProductDetails>();
		for (QueryProduct product : params.products) {
			details.add(new ProductDetails(product.productId));
		}
		listener.onProductDetailsResponse(new BillingResult(BillingResult.OK), details);
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
		listener.onQueryPurchasesResponse(new BillingResult(BillingResult.OK), new ArrayList<Purchase>());
	}
}
