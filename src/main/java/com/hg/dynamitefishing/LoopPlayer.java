package com.hg.dynamitefishing;

import android.media.MediaPlayer;

import com.hg.android.CoreGraphics.ResHandler;

/**
 * One music track of a loop, a raw resource. Its player is made when first asked for; a player
 * that no longer plays (stopped when another loop took over) is released and made afresh, since
 * a stopped MediaPlayer cannot start again without being prepared.
 */
public class LoopPlayer {
	private final int resId;
	private MediaPlayer player;

	public LoopPlayer(int resId) {
		this.resId = resId;
	}

	public MediaPlayer getPlayer() {
		if (player != null && !player.isPlaying()) {
			player.release();
			player = null;
		}
		if (player == null) {
			player = MediaPlayer.create(ResHandler.getContext(), resId);
		}
		return player;
	}
}
