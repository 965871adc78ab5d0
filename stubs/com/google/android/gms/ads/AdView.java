package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Stand-in for the Mobile Ads SDK's banner view. There is no ad network: a load fills the view
 * with a plain grey placeholder and reports the ad as loaded to the listener.
 */
public class AdView extends FrameLayout {

	private String adUnitId;
	private AdSize size;
	private AdListener listener;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize size) {
		this.size = size;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (destroyed || adUnitId == null || size == null) {
			return;
		}
		setBackgroundColor(Color.GRAY);
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
