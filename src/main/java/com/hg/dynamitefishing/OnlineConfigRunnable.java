package com.hg.dynamitefishing;

import java.net.URL;

/**
 * Starts the task that reads the ad weights of the online configuration; the task then configures
 * the ad backends. The addresses of the online configuration are not in the project, so none is
 * fetched and the stored weights are used.
 */
final class OnlineConfigRunnable implements Runnable {
	private final Globals globals;
	private final Main main;

	OnlineConfigRunnable(Globals globals, Main main) {
		this.globals = globals;
		this.main = main;
	}

	@Override
	public final void run() {
		ExtraValuesTask task = new ExtraValuesTask(this.globals);
		task.setMainActivity(this.main);
		task.execute((Object[]) new URL[0]);
	}
}
