package ads;

import java.util.List;

/**
 * Stand-in for the Mobile Ads SDK's RequestConfiguration (under its renamed package).
 */
public class RequestConfig {

	final List testDeviceIds;

	RequestConfig(List testDeviceIds) {
		this.testDeviceIds = testDeviceIds;
	}
}
