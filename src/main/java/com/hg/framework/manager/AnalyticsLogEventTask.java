/*
 * Runnable that holds an analytics backend and an event name, and logs that event each time it is
 * run.
 */
package com.hg.framework.manager;

final class AnalyticsLogEventTask implements Runnable {
	final AnalyticsBackend backend;
	final String event;

	AnalyticsLogEventTask(AnalyticsBackend backend, String event) {
		this.backend = backend;
		this.event = event;
	}
	@Override
	public final void run() {
		backend.logEvent(event);
	}
}
