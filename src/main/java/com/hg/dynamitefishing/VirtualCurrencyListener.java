/*
 * Credits virtual currency reported by the backend and asks for a fresh balance when an offerwall
 * closes. Positive amounts are added to Globals.money and the savegames, shown in a long toast and
 * tracked with a size bucket.
 */
package com.hg.dynamitefishing;

import android.widget.Toast;

import com.hg.framework.listener.IVirtualCurrencyBackendListener;
import com.hg.framework.manager.VirtualCurrencyManager;

final class VirtualCurrencyListener implements IVirtualCurrencyBackendListener {
    final Main activity;

    VirtualCurrencyListener(Main main) {
        this.activity = main;
    }

    @Override
    public final void onCurrencyUpdate(String currency, int amount) {
        // amount is already an int, so the round trip through float leaves it unchanged for
        // ordinary values.
        int dollars = Math.round(((float)amount));
        // Zero or negative amounts are ignored, with no credit, toast or tracking.
        if(dollars > 0) {
            Globals.money += dollars;
            Globals.addMoneyToSavegames(dollars);
            Toast.makeText(this.activity, this.activity.getResources().getString(2131755513) + " " + dollars, 1).show();
            // Bucket label used for tracking.
            String range = dollars > 5000 ? "5000+" : (dollars > 2500 ? "2501-5000" : (dollars > 2000 ? "2001-2500" : (dollars > 1500 ? "1501-2000" : (dollars > 1000 ? "1001-1500" : (dollars > 500 ? "501-1000" : (dollars > 100 ? "101-500" : "0-100"))))));
            // Buckets include their upper bound: 2500 is tracked as "2001-2500" and 2501 as
            // "2501-5000".
            this.activity.trackEvent("CAT_SPONSORPAY", "ACTION_EARNED_DYNAMITE_DOLLARS", range, dollars);
        }
    }

    @Override
    public final void onOfferwallClosed(String offerwall) {
        VirtualCurrencyManager.requestCurrencyUpdate("DefaultVirtualCurrency");
    }
}
