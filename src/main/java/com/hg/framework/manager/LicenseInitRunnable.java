/*
 * Runnable that calls init() on the LicenseVerificationBackend it was built with.
 */
package com.hg.framework.manager;

final class LicenseInitRunnable implements Runnable {

	final LicenseVerificationBackend backend;
	
	LicenseInitRunnable(LicenseVerificationBackend backend) {
		this.backend = backend;
	}
	
	@Override
	public final void run() {
		backend.init();
	}
}
