package com.hg.android;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;

/**
 * The product's configuration: assets/configuration.plist, read on first use. Its root holds
 * plain settings (such as "ad.distributor") and the backend weights; "features" holds one
 * dictionary for each feature this build has.
 */
public class Configuration
{
	private static NSDictionary configuration;

	public static synchronized NSDictionary getConfigutation() {
		if (configuration == null) {
			configuration = NSDictionary.dictionaryWithAsset(ResHandler.getContext(), "configuration.plist");
		}
		return configuration;
	}

	/** The feature's settings, or null where this build lacks the feature. */
	public static Object getFeature(String name) {
		NSDictionary features = (NSDictionary) getConfigutation().objectForKey("features");
		return features == null ? null : features.objectForKey(name);
	}

	public static String getConfigString(String key) {
		return getConfigutation().getStringValue(key);
	}

	public static String getFeatureConfigString(String name, String key) {
		Object feature = getFeature(name);
		return feature instanceof NSDictionary ? ((NSDictionary) feature).getStringValue(key) : null;
	}
}
