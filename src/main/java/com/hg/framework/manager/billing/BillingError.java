package com.hg.framework.manager.billing;

/**
 * Why a purchase failed. The ordinal travels as text through NativeMessageHandler.
 */
public enum BillingError {
	ERROR_UNKNOWN,
	ERROR_USER_CANCELED,
	ERROR_SERVICE_UNAVAILABLE,
	ERROR_BILLING_UNAVAILABLE,
	ERROR_ITEM_UNAVAILABLE,
	ERROR_DEVELOPER_ERROR,
	ERROR_ITEM_ALREADY_OWNED,
	ERROR_ITEM_NOT_OWNED
}
