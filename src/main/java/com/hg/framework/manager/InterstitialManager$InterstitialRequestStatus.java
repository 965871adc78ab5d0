package com.hg.framework.manager;

/**
 * States of one interstitial request. The ordinals follow this declaration order.
 */
public enum InterstitialManager$InterstitialRequestStatus {
    INTERSTITIAL_REQUESTED, INTERSTITIAL_AVAILABLE, INTERSTITIAL_FAILED;
}
