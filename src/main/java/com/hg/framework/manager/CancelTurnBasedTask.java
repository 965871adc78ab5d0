/*
 * Runnable that cancels the turn-based game with the stored match id on a MultiplayerBackend when
 * run.
 */
package com.hg.framework.manager;

final class CancelTurnBasedTask implements Runnable {
	final MultiplayerBackend backend;
	final String matchId;

	CancelTurnBasedTask(MultiplayerBackend backend, String matchId) {
		this.backend = backend;
		this.matchId = matchId;
	}

	@Override
	public final void run() {
		backend.cancelTurnBasedGame(matchId);
	}
}
