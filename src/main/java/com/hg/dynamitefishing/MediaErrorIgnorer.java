package com.hg.dynamitefishing;

import android.media.MediaPlayer;

/**
 * An error of a sound effect's player is taken as handled, so no completion follows it.
 */
final class MediaErrorIgnorer implements MediaPlayer.OnErrorListener {
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}
}
