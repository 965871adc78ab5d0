package com.hg.framework;

/**
 * The outcome of a runtime permission request made through FrameworkWrapper.requestPermission.
 */
public interface IPermissionCallback {

	void OnPermissionGranted(String permission);

	void OnPermissionDenied(String permission);

	String getExplanation();
}
