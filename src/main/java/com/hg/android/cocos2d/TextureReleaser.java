/*
 * Runnable that calls dealloc on the texture given to its constructor when it runs, so the release
 * can be handed to whatever thread executes it.
 */
package com.hg.android.cocos2d;

/**
 * Deallocates a label's texture when run
 */
final class TextureReleaser implements Runnable {
	TextureReleaser(final CCLabelTTF label, final CCTexture2D texture) {
		this.label = label;
		this.texture = texture;
	}
	
	@Override
	public final void run() {
		texture.dealloc();
	}
	
	final CCLabelTTF label;
	final CCTexture2D texture;
}
