package mobileads;

import android.app.Activity;

import com.google.android.gms.ads.RequestConfiguration;

/**
 * Stand-in for the Mobile Ads SDK's MobileAds entry point (under its renamed package): it keeps
 * the request configuration; there is no ad network to start.
 */
public class MobileAdsClient {

	private static final MobileAdsClient instance = new MobileAdsClient();

	private RequestConfiguration requestConfiguration;

	public static MobileAdsClient getInstance() {
		return instance;
	}

	public void initialize(Activity activity) {
	}

	public void setRequestConfiguration(RequestConfiguration requestConfiguration) {
		this.requestConfiguration = requestConfiguration;
	}
}
