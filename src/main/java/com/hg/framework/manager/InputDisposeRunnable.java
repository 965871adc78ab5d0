/*
 * Runnable that calls dispose() on the InputBackend it was built with.
 */
package com.hg.framework.manager;

final class InputDisposeRunnable implements Runnable {

	final InputBackend backend;
	
	InputDisposeRunnable(InputBackend backend) {
		this.backend = backend;
	}
	
	@Override
	public final void run() {
		backend.dispose();
	}
}
