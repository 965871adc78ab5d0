/*
 * Runnable that finishes a turn-based match on a MultiplayerBackend, passing the match id, data
 * bytes and participant id list as stored.
 */
package com.hg.framework.manager;

import java.util.ArrayList;

final class FinishTurnBasedTask implements Runnable {
	final MultiplayerBackend backend;
	final String matchId;
	final byte[] data;
	final ArrayList participantIds;

	FinishTurnBasedTask(MultiplayerBackend backend, String matchId, byte[] data, ArrayList participantIds) {
		this.backend = backend;
		this.matchId = matchId;
		// The array and list are kept by reference, so changes the caller makes before run are
		// seen.
		this.data = data;
		this.participantIds = participantIds;
	}

	@Override
	public final void run() {
		backend.finishTurnBasedGame(matchId, data, participantIds);
	}
}
