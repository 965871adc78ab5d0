/*
 * Runnable that stores an event name and an integer value and passes both to logEventWithValue
 * when run.
 */
package com.hg.framework.manager;

final class AnalyticsLogEventWithValueTask implements Runnable {
	final AnalyticsBackend backend;
	final String event;
	final int value;

	AnalyticsLogEventWithValueTask(AnalyticsBackend backend, String event, int value) {
		this.backend = backend;
		this.event = event;
		this.value = value;
	}
	@Override
	public final void run() {
		backend.logEventWithValue(event, value);
	}
}
