/*
 * Runnable that disposes an AdBackend when kind is 0. Any other kind casts the backend to
 * MultiplayerBackend and requests resumable matches.
 */
package com.hg.framework.manager;

final class AdDisposeOrResumableMatchesTask implements Runnable {
	final Object backend;
	public final int kind;

	public AdDisposeOrResumableMatchesTask(Object backend, int kind) {
		this.kind = kind;
		this.backend = backend;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			((AdBackend) backend).dispose();
			break;
		default:
			((MultiplayerBackend) backend).requestResumableMatches();
		}
	}
}
