package com.hg.dynamitefishing;

import android.media.MediaPlayer;

/**
 * A sound effect's player is released once it has played.
 */
final class MediaCompletionReleaser implements MediaPlayer.OnCompletionListener {
	@Override
	public final void onCompletion(MediaPlayer mp) {
		mp.release();
	}
}
