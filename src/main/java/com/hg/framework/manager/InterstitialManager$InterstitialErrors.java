package com.hg.framework.manager;

/**
 * Sent as an ordinal string, so declaration order sets the numbers received.
 */
public enum InterstitialManager$InterstitialErrors {
    INTERSTITIAL_ERROR_NETWORK, INTERSTITIAL_ERROR_NO_FILL, INTERSTITIAL_ERROR_INVALID_REQUEST,
    INTERSTITIAL_ERROR_UNKNOWN;
}
