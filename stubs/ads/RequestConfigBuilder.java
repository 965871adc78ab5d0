package ads;

import java.util.List;

/**
 * Stand-in for the Mobile Ads SDK's RequestConfiguration.Builder (under its renamed package).
 */
public class RequestConfigBuilder {

	private List testDeviceIds;

	public RequestConfigBuilder setTestDeviceIds(List testDeviceIds) {
		this.testDeviceIds = testDeviceIds;
		return this;
	}

	public RequestConfig build() {
		return new RequestConfig(testDeviceIds);
	}
}
