package com.hg.dynamitefishing;

import android.media.MediaPlayer;

/**
 * An error of a sound effect's player is not taken as handled, so its completion follows it.
 */
final class MediaErrorIgnorer implements MediaPlayer.OnErrorListener {
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}
}
