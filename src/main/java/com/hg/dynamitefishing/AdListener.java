/*
 * Shows or hides a banner view and an image behind it based on ad load results. A loaded banner
 * appears over a visible background that cannot be clicked. A failed load hides the banner, and
 * inside an ad scene it leaves a clickable background in its place. Both cases depend on
 * Globals.isAdScene.
 */
package com.hg.dynamitefishing;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

class AdListener extends com.google.android.gms.ads.AdListener {
    
    static final String LOG_TAG = "AdListener";

    ImageView background;
    PublisherAdView view;
    
    public AdListener(ImageView background, PublisherAdView view) {
        super();
        this.background = background;
        this.view = view;
    }
    
    public boolean isAdAllowed() {
        return Globals.isAdScene;
    }

    public void onAdClosed() {}
    
    /**
     * The banner is hidden on every failure, even with no background or outside an ad scene.
     */
    public void onAdFailedToLoad(int error) {
        view.setVisibility(View.INVISIBLE);
        
        if (background != null && isAdAllowed()) {    
            background.setVisibility(View.VISIBLE);
            background.setClickable(true);
            
            view.setVisibility(View.INVISIBLE);
        }
    }
    
    public void onAdLeftApplication() {}
    public void onAdOpened() {}
    public void onAdLoaded() {
        // With no background nothing changes here; outside an ad scene both views are hidden.
        if (background != null) {
            if(isAdAllowed()) {
                background.setVisibility(View.VISIBLE);
                background.setClickable(false);
                view.setVisibility(View.VISIBLE);
                
            } else {
                background.setVisibility(View.INVISIBLE);
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

}
