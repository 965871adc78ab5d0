package com.hg.framework.manager;

/**
 * The ordinals are the method indices InterstitialManager passes, so reordering changes what is
 * sent.
 */
public enum InterstitialManager$CallbackMethods {
    CALLBACK_DEFAULT_INTERSTITIAL_RECEIVED, CALLBACK_REWARDED_INTERSTITIAL_RECEIVED,
    CALLBACK_REWARDED_INTERSTITIAL_FINISHED, CALLBACK_FAILED_INTERSTITIAL,
    CALLBACK_PRESENT_INTERSTITIAL, CALLBACK_DISMISS_INTERSTITIAL, CALLBACK_LEAVE_APPLICATION;
}
