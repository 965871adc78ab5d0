package com.hg.framework.manager;

/**
 * Why a banner request failed. The ordinal travels as text through NativeMessageHandler.
 */
public enum AdError {
	AD_ERROR_INVALID_REQUEST,
	AD_ERROR_NETWORK,
	AD_ERROR_NO_FILL,
	AD_ERROR_UNKNOWN
}
