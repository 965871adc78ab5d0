/*
 * Runnable that asks a MultiplayerBackend for a rematch of the stored match id when run.
 */
package com.hg.framework.manager;

final class RematchRequestTask implements Runnable {
	final MultiplayerBackend backend;
	final String matchId;

	RematchRequestTask(MultiplayerBackend backend, String matchId) {
		this.backend = backend;
		this.matchId = matchId;
	}

	@Override
	public final void run() {
		backend.requestRematch(matchId);
	}
}
