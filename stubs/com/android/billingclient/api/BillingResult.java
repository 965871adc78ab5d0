package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing result: b() is the response code.
 */
public class BillingResult {

	public static final int SERVICE_DISCONNECTED = -1;
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;

	private final int responseCode;

	public BillingResult(int responseCode) {
		this.responseCode = responseCode;
	}

	public int b() {
		return responseCode;
	}
}
