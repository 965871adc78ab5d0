/*
 * Runnable that calls init on an AdBackend when kind is 0. Any other kind casts the backend to
 * MultiplayerBackend and calls checkGames.
 */
package com.hg.framework.manager;

final class AdOrMultiplayerInitTask implements Runnable {
	final Object backend;
	public final int kind;

	public AdOrMultiplayerInitTask(Object backend, int kind) {
		this.kind = kind;
		this.backend = backend;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			((AdBackend) backend).init();
			break;
		default:
			((MultiplayerBackend) backend).checkGames();
		}
	}
}
