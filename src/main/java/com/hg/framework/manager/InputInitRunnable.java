/*
 * Runnable that calls init() on the InputBackend it was built with.
 */
package com.hg.framework.manager;

final class InputInitRunnable implements Runnable {

	final InputBackend backend;
	
	InputInitRunnable(InputBackend backend) {
		this.backend = backend;
	}
	
	@Override
	public final void run() {
		backend.init();
	}
}
