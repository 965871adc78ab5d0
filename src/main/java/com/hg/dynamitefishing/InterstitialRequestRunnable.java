package com.hg.dynamitefishing;

import com.hg.framework.manager.InterstitialManager;

final class InterstitialRequestRunnable implements Runnable {
    final Main main;

    InterstitialRequestRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        // Non-positive times count as never shown, so the first request is never held back.
        if(this.main.lastEventTime <= 0L) {
            this.main.lastEventTime = 0L;
        }

        // At most one request every two minutes after an interstitial was shown.
        if(System.currentTimeMillis() - this.main.lastEventTime < 120000L) {
            return;
        }

        InterstitialManager.requestInterstitial("DefaultInterstitials");
    }
}
