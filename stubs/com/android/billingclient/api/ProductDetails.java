package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing product details: the stand-in store knows a product by its id
 * only, so the id is its name and its price is empty. a() is the one-time offer, b() the id,
 * d() the name.
 */
public class ProductDetails {

	private final String productId;
	private final OneTimePurchaseOfferDetails offer = new OneTimePurchaseOfferDetails();

	ProductDetails(String productId) {
		this.productId = productId;
	}

	public OneTimePurchaseOfferDetails a() {
		return offer;
	}

	public String b() {
		return productId;
	}

	public String d() {
		return productId;
	}

	/** a() is the formatted price, b() the price in micros, c() the currency code. */
	public static class OneTimePurchaseOfferDetails {

		public String a() {
			return "";
		}

		public long b() {
			return 0;
		}

		public String c() {
			return "";
		}
	}
}
