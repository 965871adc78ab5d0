package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the Mobile Ads SDK's ad request: the extras it carries.
 */
public class AdRequest {

	final Bundle extras;

	protected AdRequest(Bundle extras) {
		this.extras = extras;
	}

	/**
	 * Stand-in for the ad request builder: b adds extras (the SDK's own method takes the network
	 * adapter's class too), build builds.
	 */
	public static class Builder {

		protected final Bundle extras = new Bundle();

		public Builder b(Bundle bundle) {
			extras.putAll(bundle);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(extras);
		}
	}
}
