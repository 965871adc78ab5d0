/*
 * Mutable record of one achievement: fixed id, name and type, plus step counters and a
 * pending-update flag reset by clear.
 */
package com.hg.framework.manager;

public class SocialGamingAchievement {
	
	public static enum AchievementType {
		DEFAULT,
		INCREMENTAL
	}
	
	public final String id;
	public final String name;
	public final AchievementType type;
	
	/**
	 * Separate from the final type and not set by the constructor, so it stays null until
	 * assigned.
	 */
	public AchievementType currentType;
	
	public int totalSteps;
	public int stepsSubmitted;
	public int lastKnownSteps;
	
	public boolean hasPendingUpdate;
	public int pendingSteps;

	public SocialGamingAchievement(String id, String name, AchievementType type, int totalSteps) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.totalSteps = totalSteps;
		clear();
	}
	
	public void clear() {
		// -1 marks the step count as not yet known; clear also drops the pending flag but leaves
		// pendingSteps and stepsSubmitted unchanged.
		this.lastKnownSteps = -1;
		this.hasPendingUpdate = false;
	}
	
}
