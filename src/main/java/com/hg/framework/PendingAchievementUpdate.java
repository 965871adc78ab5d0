/*
 * Holds one achievement submission made before loading finished; the load callback calls submit()
 * to replay it through AchievementTracker.submitAchievement with the same id and steps.
 */
package com.hg.framework;

// Referenced classes of package com.hg.framework:
//            AchievementTracker

final class PendingAchievementUpdate
{

	PendingAchievementUpdate(
		AchievementTracker tracker,
		String achievementId,
		int steps )
	{
		this.tracker = tracker;
		localId = achievementId;
		this.steps = steps;
	}

	public void submit()
	{
		tracker.submitAchievement( localId, steps );
	}

	final AchievementTracker tracker;
	private final String localId;
	private final int steps;
}
