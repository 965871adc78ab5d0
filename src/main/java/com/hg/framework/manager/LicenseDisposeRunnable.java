/*
 * Runnable that calls dispose() on the LicenseVerificationBackend it was built with.
 */
package com.hg.framework.manager;

final class LicenseDisposeRunnable implements Runnable {

	final LicenseVerificationBackend backend;
	
	LicenseDisposeRunnable(LicenseVerificationBackend backend) {
		this.backend = backend;
	}
	
	@Override
	public final void run() {
		backend.dispose();
	}
}
