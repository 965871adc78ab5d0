/*
 * Runnable that leaves the turn-based match with the stored id through a MultiplayerBackend when
 * run.
 */
package com.hg.framework.manager;

final class LeaveTurnBasedTask implements Runnable {
	final MultiplayerBackend backend;
	final String matchId;

	LeaveTurnBasedTask(MultiplayerBackend backend, String matchId) {
		this.backend = backend;
		this.matchId = matchId;
	}

	@Override
	public final void run() {
		backend.leaveTurnBasedGame(matchId);
	}
}
