package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing product details result listener.
 */
public interface ProductDetailsResponseListener {

	void onProductDetailsResponse(BillingResult result, List<ProductDetails> details);
}
