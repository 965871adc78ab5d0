/*
 * Defers one logEventWithStringParameter call: the constructor stores the event, category and
 * action, and run forwards them unchanged.
 */
package com.hg.framework.manager;

final class AnalyticsLogEventWithParamsTask implements Runnable {
	final AnalyticsBackend backend;
	final String event;
	final String category;
	final String action;

	/**
	 * Arguments are stored as given, with no null or empty check.
	 */
	AnalyticsLogEventWithParamsTask(AnalyticsBackend backend, String event, String category, String action) {
		this.backend = backend;
		this.event = event;
		this.category = category;
		this.action = action;
	}
	@Override
	public final void run() {
		// Argument order is event, category, action.
		backend.logEventWithStringParameter(event, category, action);
	}
}
