/*
 * Captures an event, category, action and integer value so an AnalyticsBackend can log them
 * together later, on whatever thread runs the task.
 */
package com.hg.framework.manager;

final class AnalyticsLogEventWithLabelValueTask implements Runnable {
	final AnalyticsBackend backend;
	final String event;
	final String category;
	final String action;
	/**
	 * Stored as given; no range check is made before it reaches the backend.
	 */
	final int value;

	AnalyticsLogEventWithLabelValueTask(AnalyticsBackend backend, String event, String category, String action, int value) {
		this.backend = backend;
		this.event = event;
		this.category = category;
		this.action = action;
		this.value = value;
	}
	@Override
	public final void run() {
		// The order is event, category, action, then the integer value.
		backend.logEventWithStringParameterAndValue(event, category, action, value);
	}
}
