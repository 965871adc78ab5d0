package com.hg.android.cocos2d.platforms.android;

import android.os.Build;

/**
 * Facts about the device the engine runs on.
 */
public class CCDeviceConfig {

	/** the Xperia Play (models R800…, device "zeus"), with its game pad and touch pad */
	public static boolean is_SonyEricsson_XPeriaPlay() {
		return Build.MODEL.startsWith("R800") || Build.DEVICE.startsWith("zeus");
	}
}
