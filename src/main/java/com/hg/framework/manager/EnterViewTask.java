/*
 * Runnable that reports entering the named view to an AnalyticsBackend when run.
 */
package com.hg.framework.manager;

final class EnterViewTask implements Runnable {
	final AnalyticsBackend backend;
	final String viewName;

	EnterViewTask(AnalyticsBackend backend, String viewName) {
		this.backend = backend;
		this.viewName = viewName;
	}
	@Override
	public final void run() {
		backend.enterView(viewName);
	}
}
