package com.google.android.gms.ads;

import java.util.List;

/**
 * Stand-in for the Mobile Ads SDK's RequestConfiguration.
 */
public class RequestConfiguration {

	final List testDeviceIds;

	RequestConfiguration(List testDeviceIds) {
		this.testDeviceIds = testDeviceIds;
	}

	/**
	 * Stand-in for the Mobile Ads SDK's RequestConfiguration.Builder.
	 */
	public static class Builder {

		private List testDeviceIds;

		public Builder setTestDeviceIds(List testDeviceIds) {
			this.testDeviceIds = testDeviceIds;
			return this;
		}

		public RequestConfiguration build() {
			return new RequestConfiguration(testDeviceIds);
		}
	}
}
