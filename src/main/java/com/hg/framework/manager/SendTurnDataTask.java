/*
 * Runnable that sends turn data for a match and participant through a MultiplayerBackend. The byte
 * array is held by reference, not copied.
 */
package com.hg.framework.manager;

final class SendTurnDataTask implements Runnable {
	final MultiplayerBackend backend;
	final String matchId;
	final String participantId;
	final byte[] data;

	SendTurnDataTask(MultiplayerBackend backend, String matchId, String participantId, byte[] data) {
		this.backend = backend;
		this.matchId = matchId;
		this.participantId = participantId;
		this.data = data;
	}

	@Override
	public final void run() {
		backend.sendTurnData(matchId, participantId, data);
	}
}
