/*
 * Callback contract for interstitial ad events, each keyed by interstitial id: presentation,
 * dismissal, leaving the app, load success, load failure with an error, and rewarded load or
 * completion carrying a reward value.
 */
package com.hg.framework.listener;

import com.hg.framework.manager.InterstitialManager.InterstitialErrors;

public interface IInterstitialBackendListener {

    void onPresentInterstitial(String interstitialId);

    void onInterstitialDismissed(String interstitialId);

    void onLeaveApplication(String interstitialId);

    void onInterstitialReceived(String interstitialId);

    void onFailedToReceiveInterstitial(String interstitialId, InterstitialErrors error);
    
    void onRewardedInterstitialReceived(String interstitialId, int rewardValue);

    void onRewardedInterstitialFinished(String interstitialId, int rewardValue);

}
