package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the Mobile Ads SDK's ad manager request.
 */
public class AdManagerAdRequest extends AdRequest {

	AdManagerAdRequest(Bundle extras) {
		super(extras);
	}

	/**
	 * Stand-in for the Mobile Ads SDK's ad manager request builder.
	 */
	public static class Builder extends AdRequest.Builder {

		@Override
		public AdManagerAdRequest build() {
			return new AdManagerAdRequest(extras);
		}
	}
}
