package com.hg.framework.manager;

/**
 * A licence verification backend that LicenseVerificationManager creates by class name.
 */
public interface LicenseVerificationBackend {

	void init();

	void dispose();
}
