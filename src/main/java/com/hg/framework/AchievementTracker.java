/*
 * Keeps the configured achievements in step with Google Play Games through the backend's signed-in
 * account. Until a load completes, submitAchievement queues PendingAchievementUpdate objects and
 * fetchAchievements sets reloadPending. loadAchievements starts one server load whose
 * AchievementsLoadCallback applies server state, sets loaded, replays the queue and answers the
 * pending fetch. reset clears the flags and the per-achievement state so the next call loads
 * again.
 */
package com.hg.framework;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;
import com.hg.framework.manager.SocialGamingAchievement;
import com.hg.framework.manager.SocialGamingManager;

import java.util.ArrayList;
import java.util.HashMap;

// Referenced classes of package com.hg.framework:
//            SocialGamingBackendGooglePlay, PendingAchievementUpdate, AchievementsLoadCallback,
//            FrameworkWrapper, AchievementsIntentLauncher

final class AchievementTracker {

	/**
	 * Reads googleplay.achievement.0, .1, ... in order and stops at the first index without a
	 * gameId, so entries 0 and 1 with no 2 give two achievements. storeId falls back to the gameId
	 * and steps to 1, and an unrecognised type stays null. A repeated gameId is listed twice but
	 * mapped only to the later entry.
	 */
	AchievementTracker(
			SocialGamingBackendGooglePlay backend,
			HashMap properties, boolean logging) {
		loggingEnabled = false;
		loaded = false;
		loading = false;
		achievements = null;
		pendingUpdates = new ArrayList();
		reloadPending = false;
		achievementsById = new HashMap();
		this.backend = backend;
		loggingEnabled = logging;
		StringBuilder logOutput = null;

		if (loggingEnabled) {
			logOutput = (new StringBuilder(
					"SocialGamingBackendGooglePlay("))
					.append(this.backend.getModuleIdentifier()).append(
					"): Achievement Data:");
		}
		achievements = new ArrayList();

		for (int i = 0;; i++) {
			String localId = FrameworkWrapper.getStringProperty(
					"googleplay.achievement." + i + ".gameId",
					properties, null);

			if (localId == null)
				break;

			String remoteId = FrameworkWrapper.getStringProperty(
					"googleplay.achievement." + i + ".storeId",
					properties, localId);

			String typeName = FrameworkWrapper.getStringProperty(
					"googleplay.achievement." + i + ".type", properties,
					null);
			SocialGamingAchievement.AchievementType type = null;

			if ("default".equals(typeName))
				type = SocialGamingAchievement.AchievementType.DEFAULT;
			else if ("incremental".equals(typeName))
				type = SocialGamingAchievement.AchievementType.INCREMENTAL;
			int steps = FrameworkWrapper.getIntegerProperty(
					"googleplay.achievement." + i + ".steps", properties, 1);
			SocialGamingAchievement achievement =
				new SocialGamingAchievement(
					localId, remoteId, type, steps);

			achievements.add(achievement);
			achievementsById.put(localId, achievement);

			if (loggingEnabled && logOutput != null) {
				logOutput.append("\n    Local Identifier:").append(localId)
						.append("\n    Remote Identifier:").append(remoteId);
				logOutput.append("\n    Type:").append(type).append(
						"\n    Steps:").append(steps);
			}
		}

		if (loggingEnabled && logOutput != null) {
			FrameworkWrapper.logDebug(logOutput.toString());
		}
	}

	/**
	 * Before the first load finishes, the call is queued and later replayed by the load callback;
	 * no second load starts while one is in flight.
	 */
	final void submitAchievement(String id, int steps) {
		if (!loaded) {
			pendingUpdates.add(new PendingAchievementUpdate(
					this, id, steps));

			if (!loading) {
				loadAchievements();
			}
			return;
		}
		// An id not in the configuration leaves ach null; the exception that follows is caught
		// below and reported as a failed submission.
		SocialGamingAchievement ach =
			(SocialGamingAchievement) achievementsById.get(id);

		try {
			// Once hasPendingUpdate is set, by an unlock here or by a server unlock, further
			// submissions only fire the submitted event.
			if (!ach.hasPendingUpdate) {
				switch (ach.currentType.ordinal()) {
				case 1: // incremental achievement
					int scaledSteps = steps;

					// After a load, stepsSubmitted holds the server's total, so local steps are
					// converted: with 10 local steps, 50 on the server and steps 5, 5 / 10 * 50
					// gives 25. Equal totals pass the value through.
					if (ach.stepsSubmitted != ach.totalSteps) {
						scaledSteps = (int) ((float) steps / (float) ach.totalSteps * (float) ach.stepsSubmitted);
					}

					SocialGamingManager.fireOnAchievementSubmitted(
							backend.getModuleIdentifier(), id);
					FrameworkWrapper.logDebug((new StringBuilder()).append(
							scaledSteps).toString());

					// pendingSteps is the last server count sent or loaded; progress that is not
					// higher makes no server call.
					if (scaledSteps <= ach.pendingSteps) {
						break;
					}

					if (loggingEnabled) {
						FrameworkWrapper.logDebug((new StringBuilder(
								"SocialGamingBackendGooglePlay("))
								.append(backend
										.getModuleIdentifier()).append(
												"): Games.Achievements.increment()\n").append(
												"    AchievementID: ").append(id).append(
														"\n    Google AchievementID: ").append(
																ach.name).append("\n    NumSteps: ").append(steps).append(
																		"\n    NumInterpolatedSteps: ").append(scaledSteps).append("\n    Thread: ").append(FrameworkWrapper.getThreadInfo()).toString());
					}

					GoogleSignInAccount account =
						backend.getGoogleSignInAccount();

					if (account != null) {
						Activity activity = FrameworkWrapper.getActivity();
						Games.getAchievementsClient(activity, account).setSteps(
								ach.name, scaledSteps);
					}
					ach.lastKnownSteps = steps;
					ach.pendingSteps = scaledSteps;

					// The unlock check compares the unscaled count with the local total.
					if (steps >= ach.totalSteps) {
						ach.hasPendingUpdate = true;
						SocialGamingManager.fireOnAchievementUnlocked(backend
								.getModuleIdentifier(), id);
					}
					break;

				case 0: // standard achievement
					SocialGamingManager
					.fireOnAchievementSubmitted(backend
							.getModuleIdentifier(), id);

					if (steps >= ach.totalSteps) {
						if (loggingEnabled) {
							FrameworkWrapper.logDebug((new StringBuilder(
									"SocialGamingBackendGooglePlay("))
									.append(backend
											.getModuleIdentifier())
											.append(
											"): Games.Achievements.unlock()\n")
											.append(
													"    AchievementID: ")
													.append(id)
													.append(
															"\n    Google AchievementID: ")
															.append(ach.name)
															.append(
																	"\n    Thread: ")
																	.append(
																			FrameworkWrapper.getThreadInfo())
																			.toString());
						}
						// Set before the server call, so later submissions skip the unlock even
						// when no account was signed in and no call was made.
						ach.hasPendingUpdate = true;
						account =
							backend.getGoogleSignInAccount();

						if (account != null) {
							Activity activity =
								FrameworkWrapper.getActivity();
							AchievementsClient client =

								Games
								.getAchievementsClient(
										activity,
										account);
							client
							.unlock(ach.name);
						}

						SocialGamingManager
						.fireOnAchievementUnlocked(
								backend.getModuleIdentifier(),
								id);
					}
					break;
				}
			} else {
				SocialGamingManager.fireOnAchievementSubmitted(
						backend.getModuleIdentifier(), id);
			}
		} catch (Exception e) {
			SocialGamingManager.fireOnFailedToSubmitAchievement(backend
					.getModuleIdentifier(), id);
		}
	}

	final void completeAchievement(String id) {
		SocialGamingAchievement ach =
			(SocialGamingAchievement) achievementsById.get(id);
		// Passes stepsSubmitted as the count, which is 1 for a loaded standard achievement.
		submitAchievement(id, ach.stepsSubmitted);
	}

	/**
	 * Linear search comparing each achievement's name with the given server id; returns the first
	 * match or null.
	 */
	static SocialGamingAchievement findAchievement(
			AchievementTracker tracker, String name) {
		SocialGamingAchievement achievement;
		int achievementCount = tracker.achievements.size();

		for (int i = 0; i < achievementCount; i++) {
			achievement =
				(SocialGamingAchievement) tracker.achievements.get(i);

			if (achievement.name.equals(name))
				return achievement;
		}
		achievement = null;
		return achievement;
	}

	private void loadAchievements() {
		// Stays set even when no account is signed in and no load starts, so later calls keep
		// queueing until reset.
		loading = true;
		GoogleSignInAccount account = backend.getGoogleSignInAccount();

		if (account != null) {
			Activity activity = FrameworkWrapper.getActivity();
			AchievementsClient client =

				Games.getAchievementsClient(activity, account);
			Task task = client.load(true);

			task
					.d(new AchievementsLoadCallback(
							this));
		}
	}

	final void reset() {
		// Must run on the main thread. Queued updates and a pending fetch are dropped, not
		// replayed.
		backend.ensureMainThread();
		loaded = false;
		loading = false;
		int achievementCount = achievements.size();

		for (int i = 0; i < achievementCount; i++) {
			((SocialGamingAchievement) achievements.get(i)).clear();
		}
		reloadPending = false;
		pendingUpdates.clear();
	}

	final void fetchAchievements() {
		// The load callback calls this again once loaded is true, and that call fires the received
		// event.
		if (!loaded) {
			reloadPending = true;

			if (!loading) {
				loadAchievements();
			}
			return;
		} else {
			SocialGamingManager.fireOnAchievementsReceived(
					backend.getModuleIdentifier(),
					achievements);
			return;
		}
	}

	final void showAchievements() {
		GoogleSignInAccount account = backend.getGoogleSignInAccount();

		// Without a signed-in account nothing is shown.
		if (account != null) {
			Activity activity = FrameworkWrapper.getActivity();
			AchievementsClient client =

				Games.getAchievementsClient(activity, account);
			Task task = client.getAchievementsIntent();

			task
					.i(new AchievementsIntentLauncher());
		}
	}

	final SocialGamingBackendGooglePlay backend;
	boolean loggingEnabled;
	/**
	 * Set true only by the load callback; while false, submits and fetches are deferred.
	 */
	boolean loaded;
	private boolean loading;
	/**
	 * Kept in property order; the load callback treats null as disposed.
	 */
	ArrayList achievements;
	ArrayList pendingUpdates;
	boolean reloadPending;
	/**
	 * Keyed by gameId, the local id used by submitAchievement.
	 */
	private HashMap achievementsById;
}
