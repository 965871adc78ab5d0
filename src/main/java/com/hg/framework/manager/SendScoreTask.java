/*
 * Runnable that submits a long score to the given leaderboard on a SocialGamingBackend when run.
 */
package com.hg.framework.manager;

final class SendScoreTask implements Runnable {
	final SocialGamingBackend backend;
	final String leaderboardId;
	final long score;

	SendScoreTask(SocialGamingBackend backend, String leaderboardId, long score) {
		this.backend = backend;
		this.leaderboardId = leaderboardId;
		this.score = score;
	}

	@Override
	public final void run() {
		backend.sendScore(leaderboardId, score);
	}
}
