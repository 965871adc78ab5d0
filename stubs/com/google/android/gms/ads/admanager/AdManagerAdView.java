package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Stand-in for the Mobile Ads SDK's ad manager banner view: the banner stand-in, with setAdSizes
 * setting the size.
 */
public class AdManagerAdView extends AdView {

	public AdManagerAdView(Context context) {
		super(context);
	}

	public void setAdSizes(AdSize size) {
		setAdSize(size);
	}
}
