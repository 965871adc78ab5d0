/*
 * Ad backend listener that acts only when the remove-ads button is pressed. It then starts the
 * button animation for the "MyAds" placement and asks for payment for the DLC item whose id equals
 * DlcItem.removeAdsItemId. Every other callback is empty.
 */
package com.hg.dynamitefishing;

import com.hg.dynamitefishing.dlc.DlcItem;
import com.hg.framework.listener.IAdBackendListener;
import com.hg.framework.manager.AdError;
import com.hg.framework.manager.AdManager;

import java.util.ArrayList;

final class RemoveAdsListener implements IAdBackendListener {
    @Override
    public final void onDismissAd(String placement) {
    }

    @Override
    public final void onLeaveApplication(String placement) {
    }

    @Override
    public final void onPresentAd(String placement) {
    }

    @Override
    public final void onPressRemoveAdButton(String placement) {
        // The animation always targets "MyAds"; the placement passed to this callback is not used.
        AdManager.startRemoveAdButtonAnimation("MyAds");
        // Linear search over all DLC items that stops at the first match. If no item matches, only
        // the animation runs.
        for(DlcItem removeAdsItem : (ArrayList<DlcItem>) DlcItem.allItems()) {
            if(removeAdsItem.itemId().equals(DlcItem.removeAdsItemId)) {
                // Payment is requested with the current Main instance and a fixed label.
                removeAdsItem.requestPayment(Main.getInstance(), "DynamiteFishing BM");
                break;
            }
        }
    }

    @Override
    public final void onRequestAdFailure(String placement, AdError errorCode) {
    }

    @Override
    public final void onRequestAdSuccess(String placement) {
    }
}
