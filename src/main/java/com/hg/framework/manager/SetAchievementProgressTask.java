/*
 * Runnable that sets an achievement's progress to the given step count on a SocialGamingBackend,
 * forwarding the immediately flag unchanged.
 */
package com.hg.framework.manager;

final class SetAchievementProgressTask implements Runnable {
	final SocialGamingBackend backend;
	final String achievementId;
	final int steps;
	final boolean immediately;

	SetAchievementProgressTask(SocialGamingBackend backend, String achievementId, int steps, boolean immediately) {
		this.backend = backend;
		this.achievementId = achievementId;
		this.steps = steps;
		this.immediately = immediately;
	}

	@Override
	public final void run() {
		backend.setAchievementProgress(achievementId, steps, immediately);
	}
}
