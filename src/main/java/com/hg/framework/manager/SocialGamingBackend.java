/*
 * Contract a social gaming service must fulfil: lifecycle through init and dispose, login and
 * logout, achievements, leaderboard scores and image requests. Every method returns void, so an
 * implementation must report results such as requested scores or images through some other
 * channel.
 */
package com.hg.framework.manager;

public abstract interface SocialGamingBackend {
	
	void init();
	
	void dispose();
	
	void login();
	
	void logout();
	
	void showAchievements();
	
	void requestAchievements();
	
	void unlockAchievement(String id, boolean update);
	
	void setAchievementProgress(String id, int percentComplete, boolean update);
	
	void requestScores(String leaderboardId, SocialGamingScore.Context context, SocialGamingScore.Timescope timescope, boolean friendsOnly);
	
	void sendScore(String leaderboardId, long score);
	
	void showLeaderboard(String leaderboardId, SocialGamingScore.Context context, SocialGamingScore.Timescope timescope);
	
	void requestImage(String id, SocialGamingManager.ImageRequestType imageRequestType, String url);
	
}
