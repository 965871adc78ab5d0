/*
 * Shows the default interstitial only when it is ready, then records the show time in
 * Main.lastEventTime and clears Globals.adAllowed. When no interstitial is ready it changes
 * nothing.
 */
package com.hg.dynamitefishing;

import com.hg.framework.manager.InterstitialManager;

final class InterstitialShowRunnable implements Runnable {
    final Main main;

    InterstitialShowRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        if(InterstitialManager.isInterstitialReady("DefaultInterstitials")) {
            InterstitialManager.showInterstitial("DefaultInterstitials");
            this.main.lastEventTime = System.currentTimeMillis();
            Globals.adAllowed = false;
        }
    }
}
