/*
 * Applies a server load of achievements to an AchievementTracker and then releases the work that
 * waited on it. For each server achievement it finds the configured entry by id and copies unlock
 * state, type and step counts, converting incremental progress into local step units. It then
 * marks the tracker loaded, replays queued submissions, answers a deferred fetch and releases the
 * buffer.
 */
package com.hg.framework;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.hg.framework.manager.SocialGamingAchievement;

// Referenced classes of package com.hg.framework:
//            FrameworkWrapper, AchievementTracker, PendingAchievementUpdate

final class AchievementsLoadCallback implements s1.d_2 {

	public void a(Task task) {
		// Only proceeds when task.q() is true; otherwise nothing changes and the tracker stays
		// unloaded.
		if (task.q()) {
			StringBuilder logOutput = null;

			if (tracker.loggingEnabled) {
				logOutput = (new StringBuilder(
						"SocialGamingBackendGooglePlay("))
						.append(tracker.backend
								.getModuleIdentifier()).append(
								"): onAchievementsLoaded()\n")
						.append("    Thread: ").append(
								FrameworkWrapper.getThreadInfo());
			}
			AchievementBuffer buffer =
				(AchievementBuffer) ((AnnotatedData) task.n()).get();

			// A null list means the tracker has been disposed; the buffer is still released before
			// returning.
			if (tracker.achievements == null) {
				FrameworkWrapper.logInfo("Disposed");
				buffer.release();
				return;
			}
			int N = buffer.getCount();

			if (tracker.loggingEnabled && logOutput != null) {
				logOutput.append("\n    AchievementCount: ").append(N);
			}

			for (int i = 0; i < N; i++) {
				Achievement remoteAchievement = buffer.get(i);

				SocialGamingAchievement achievement =
					AchievementTracker.findAchievement(tracker,
							remoteAchievement.getAchievementId());

				// Server achievements with no configured counterpart are skipped with a warning.
				if (achievement == null) {
					FrameworkWrapper.logWarning((new StringBuilder(
							"No achievement matches the remote id: "))
							.append(remoteAchievement.getAchievementId()).toString());
				} else {
					// hasPendingUpdate mirrors the server unlock state, so unlocked achievements
					// only report submissions afterwards.
					achievement.hasPendingUpdate = remoteAchievement
							.getState() == Achievement.STATE_UNLOCKED;

					if (remoteAchievement.getType() == Achievement.TYPE_INCREMENTAL) {
						achievement.currentType = SocialGamingAchievement.AchievementType.INCREMENTAL;
						achievement.lastKnownSteps = achievement.pendingSteps = remoteAchievement
								.getCurrentSteps();

						// lastKnownSteps is rescaled into local units with integer division: 25 of
						// 50 on the server with 10 local steps gives 25 * 10 / 50 = 5, while
						// pendingSteps keeps the server count 25.
						if (achievement.totalSteps != remoteAchievement
								.getTotalSteps()) {
							achievement.lastKnownSteps = remoteAchievement
									.getCurrentSteps() * achievement.totalSteps / remoteAchievement
									.getTotalSteps();
						}
						// stepsSubmitted holds the server total, which submitAchievement uses to
						// scale local steps up to server steps.
						achievement.stepsSubmitted = remoteAchievement
								.getTotalSteps();

						// The server type wins; a configured type that disagrees is only logged.
						if (achievement.type != SocialGamingAchievement.AchievementType.INCREMENTAL) {
							FrameworkWrapper
									.logWarning((new StringBuilder(
											"Achievement "))
											.append(
													achievement.id)
											.append(
													" has wrong type: "
															+ achievement.type
															+ " Expected: "
															+ SocialGamingAchievement.AchievementType.INCREMENTAL)
											.toString());
						}

						if (tracker.loggingEnabled && logOutput != null) {
							logOutput.append("\n    Incremental Achievement: ").append(
									remoteAchievement.getName()).append(
											"\n      Achievement Identifier: ").append(
													remoteAchievement
															.getAchievementId())
															.append("\n      Progress: ").append(
																	remoteAchievement
																	.getCurrentSteps()).append(
																			"/").append(
																					remoteAchievement
																					.getTotalSteps())
															.append("\n      Status: ").append(
																	remoteAchievement
																	.getState());
						}
					} else {
						achievement.currentType = SocialGamingAchievement.AchievementType.DEFAULT;
						// A standard achievement counts as one step: 1 when unlocked and 0
						// otherwise.
						achievement.pendingSteps = achievement.lastKnownSteps = achievement.hasPendingUpdate ? 1
								: 0;
						achievement.stepsSubmitted = 1;

						if (achievement.type != SocialGamingAchievement.AchievementType.DEFAULT) {
							FrameworkWrapper
							.logWarning((new StringBuilder(
									"Achievement "))
									.append(
											achievement.id)
											.append(
													" has wrong type: "
															+ achievement.type
															+ " Expected: "
															+ SocialGamingAchievement.AchievementType.DEFAULT)
															.toString());
						}

						if (tracker.loggingEnabled && logOutput != null) {
							logOutput.append("\n    Standard Achievement: ").append(
									remoteAchievement.getName()).append(
											"\n      Achievement Identifier: ").append(
													remoteAchievement
													.getAchievementId())
													.append("\n      Status: ").append(
															remoteAchievement
															.getState());
						}
					}
				}
			}
			// Set before replaying so each queued submitAchievement takes the loaded path instead
			// of queueing again.
			tracker.loaded = true;

			for (int j = 0; j < tracker.pendingUpdates.size(); j++) {
				PendingAchievementUpdate update = (PendingAchievementUpdate) tracker.pendingUpdates
						.get(j);

				update.submit();
			}
			tracker.pendingUpdates.clear();

			// fetchAchievements now sees loaded as true and fires the received event with the list
			// at once.
			if (tracker.reloadPending) {
				tracker.fetchAchievements();
			}
			tracker.reloadPending = false;

			if (tracker.loggingEnabled && logOutput != null) {
				FrameworkWrapper.logDebug(logOutput.toString());
			}
			buffer.release();
		}
	}

	final AchievementTracker tracker;

	AchievementsLoadCallback(
			AchievementTracker tracker) {
		super();
		this.tracker = tracker;
	}
}
