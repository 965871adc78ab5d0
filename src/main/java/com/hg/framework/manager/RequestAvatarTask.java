/*
 * Runnable that requests a player's avatar from a MultiplayerBackend, passing the player id, the
 * avatar url and the large flag unchanged.
 */
package com.hg.framework.manager;

final class RequestAvatarTask implements Runnable {
	final MultiplayerBackend backend;
	final String playerId;
	final String avatarUrl;
	final boolean large;

	RequestAvatarTask(MultiplayerBackend backend, String playerId, String avatarUrl, boolean large) {
		this.backend = backend;
		this.playerId = playerId;
		this.avatarUrl = avatarUrl;
		this.large = large;
	}

	@Override
	public final void run() {
		backend.requestAvatar(playerId, avatarUrl, large);
	}
}
