/*
 * Immutable score entry holding a player id and a long value, plus enums naming leaderboard
 * contexts and time scopes.
 */
package com.hg.framework.manager;

public class SocialGamingScore {
	
	public enum Context {
		Global,
		Friends,
		UserOnly,
	}
	
	public enum Timescope {
		Day,
		Week,
		Month,
		Year,
		Complete,
	}
	
	public final String playerId;
	public final long value;
	
	public SocialGamingScore(String playerIdentifier, String alias, long value) {
		playerId = playerIdentifier;
		this.value = value;
	}
}
