/*
 * Runnable with two constructors: one sets kind 0 to log an analytics event, and the other sets
 * kind 1 to request a player image.
 */
package com.hg.framework.manager;

final class EventOrImageTask implements Runnable {
	final Object backend;
	public final int kind;
	final String category;
	final String action;
	final int value;

	public EventOrImageTask(AnalyticsBackend backend, String category, String action, int value) {
		this.kind = 0;
		this.backend = backend;
		this.category = category;
		this.action = action;
		this.value = value;
	}

	public EventOrImageTask(SocialGamingBackend backend, String playerId, int imageType, String url) {
		this.kind = 1;
		this.backend = backend;
		// The fields are reused here: the playerId goes in category, the url in action, and the
		// image type ordinal in value.
		this.category = playerId;
		this.value = imageType;
		this.action = url;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			((AnalyticsBackend) backend).logEvent(category, action, value);
			break;
		default:			
			((SocialGamingBackend) backend).requestImage(category, SocialGamingManager.ImageRequestType.values()[value], action);
		}
	}
}
