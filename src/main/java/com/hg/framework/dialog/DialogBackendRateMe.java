/*
 * Backs a rate-the-app prompt that comes back on an escalating schedule until the user rates. The
 * constructor builds a sorted list of delays in seconds and restores the rated flag, the next-show
 * time and the delay index from preferences, falling back to parameters. If nothing is scheduled
 * yet, it schedules the first showing. checkShowDialog compares the current time against that
 * schedule, and requestDialog posts RateMeDialogTask to the UI thread. The rate and later handlers
 * update the shared state, persist it with saveState and report 0 or 1 to DialogManager.
 */
package com.hg.framework.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.manager.DialogBackend;
import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.DialogRequestType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DialogBackendRateMe implements DialogBackend {

	final String title;

	final String message;
	
	final String rateButton;
	
	final String laterButton;

	private final String rateUrl;

	/**
	 * Delays in seconds, sorted ascending; timeoutIndex points into this list, so each later click
	 * moves to an equal or longer wait.
	 */
	private final ArrayList timeouts;

	/**
	 * Epoch milliseconds before which ordinal 0 requests stay hidden; 0 means no wait.
	 */
	private volatile long nextNotificationTime;
	
	/**
	 * -1 means nothing has been scheduled yet; after scheduleNextNotification the value lies
	 * between 0 and size minus 1.
	 */
	private volatile int timeoutIndex;
	
	private volatile boolean hasRated;
	
	private final String backendName;

	private final boolean debugLogs;
	
	
	public DialogBackendRateMe(String name, HashMap parameters) {
		this.backendName = name;
		this.debugLogs = FrameworkWrapper.getBooleanProperty("rateme.debug.logs", parameters, false);
		this.title = FrameworkWrapper.getStringProperty("rateme.title", parameters, "");
		this.message = FrameworkWrapper.getStringProperty("rateme.message", parameters ,"");
		this.rateButton = FrameworkWrapper.getStringProperty("rateme.rate.button", parameters ,"");
		this.laterButton = FrameworkWrapper.getStringProperty("rateme.later.button", parameters, "");
		this.rateUrl = FrameworkWrapper.getStringProperty("rateme.url", parameters, null);
		this.timeouts = new ArrayList();
		try {
			// Timeouts are given in minutes and kept in seconds
			String[] timeoutSplit = FrameworkWrapper.getStringProperty("rateme.timeout", parameters, "").split(";");
			for (int i = 0; i < timeoutSplit.length; i++) {
				// For example, "15;1440" gives 900 and 86400 seconds; any entry that does not
				// parse clears the whole list.
				this.timeouts.add(Integer.valueOf(Integer.valueOf(timeoutSplit[i]).intValue() * 60));
			}
		} catch (Exception e) {
			this.timeouts.clear();
		}
		// Without usable entries, the defaults are 15 minutes, 1 day, 3 days and 7 days.
		if (this.timeouts.size() == 0) {
			this.timeouts.add(Integer.valueOf(900));
			this.timeouts.add(Integer.valueOf(86400));
			this.timeouts.add(Integer.valueOf(259200));
			this.timeouts.add(Integer.valueOf(604800));
		}
		// Sorting makes the schedule escalate even when the configured delays are given out of
		// order.
		Collections.sort(this.timeouts);
		
		SharedPreferences sharedPreferences = FrameworkWrapper.getActivity()
				.getSharedPreferences("frameworkData", Context.MODE_PRIVATE);
		this.hasRated = sharedPreferences.getBoolean("dialog.rateme.has.rated", false);
		this.nextNotificationTime = sharedPreferences.getLong("dialog.rateme.next.notification.time", 0);
		this.timeoutIndex = sharedPreferences.getInt("dialog.rateme.timeout.index", -1);
		// Stored preferences win. Parameters are read only when the stored state shows no rating
		// and no schedule, and they are saved when any of them differs from its default.
		if (!this.hasRated && (this.timeoutIndex == -1)) {
			this.hasRated = FrameworkWrapper.getBooleanProperty("rateme.has.rated", parameters, false);
			this.timeoutIndex = FrameworkWrapper.getIntegerProperty("rateme.timeout.index", parameters, -1);
			this.nextNotificationTime = FrameworkWrapper.getLongProperty("rateme.next.notification.time", parameters, 0);
			if (this.hasRated || (this.timeoutIndex != -1) || (this.nextNotificationTime != 0)) {
				saveState();
			}
		}
		// On a fresh start the index moves from -1 to 0, so the first prompt waits for the
		// shortest delay; this schedule lives only in memory until saveState next runs.
		if (this.timeoutIndex == -1) {
			scheduleNextNotification();
		}
	}
	
	private void saveState() {
		SharedPreferences.Editor editor = FrameworkWrapper.getActivity()
				.getSharedPreferences("frameworkData", Context.MODE_PRIVATE).edit();
		editor.putBoolean("dialog.rateme.has.rated", this.hasRated);
		editor.putLong("dialog.rateme.next.notification.time", this.nextNotificationTime);
		editor.putInt("dialog.rateme.timeout.index", this.timeoutIndex);
		editor.commit();
	}

	private void scheduleNextNotification() {
		this.timeoutIndex++;
		// Clamps at the last entry. With the defaults, the constructor sets index 0, and the third
		// later click reaches 3; every click after that also waits 7 days.
		if (this.timeoutIndex >= this.timeouts.size()) {
			this.timeoutIndex = this.timeouts.size() - 1;
		}
		// Multiplying seconds by 1000 gives milliseconds; the cast to long keeps the product from
		// overflowing int.
		this.nextNotificationTime = System.currentTimeMillis() + (((long) ((Integer) this.timeouts.get(this.timeoutIndex)).intValue()) * 1000);
	}

	final void onLaterClicked() {
		if (this.debugLogs) {
			LogFormatter.DebugLogger.log(LogPrefixes.StringBufferFactory.create("DialogBackendRateMe("), this.backendName, "): onBackClicked()\n", "    Thread: ");
		}
		scheduleNextNotification();
		saveState();
		// The schedule is set and persisted before reporting, so the saved state is current when
		// DialogManager is told.
		DialogManager.fireOnDialogButtonPressed(this.backendName, 1);
	}

	final void onRateClicked() {
		if (this.debugLogs) {
			LogFormatter.DebugLogger.log(LogPrefixes.StringBufferFactory.create("DialogBackendRateMe("), this.backendName, "): onRatemeClicked()\n", "    Thread: ");
		}
		// Rating is final: once it is saved, checkShowDialog refuses ordinals 0 and 1 from then
		// on.
		this.hasRated = true;
		saveState();
		DialogManager.fireOnDialogButtonPressed(this.backendName, 0);
		FrameworkWrapper.openRateMe(this.rateUrl);
	}

	@Override
	public void dispose() {
		if (this.debugLogs) {
			LogFormatter.DebugLogger.log(
					LogPrefixes.StringBufferFactory.create("DialogBackendRateMe("),
					this.backendName, "): dispose()\n", "    Thread: ");
		}
	}
	
	@Override
	public void init() {
		if (this.debugLogs) {
			StringBuffer sb = LogPrefixes.StringBufferFactory.create("DialogBackendRateMe(");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.backendName, "): init()\n", "    Title: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.title, "\n", "    Message: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.message, "\n", "    Rate Now Button: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.rateButton, "\n", "    Rate Later Button: ");
			LogFormatter.AchievementKeyBuilder.appendAll(sb, this.laterButton, "\n", "    Rateme URL: ");
			LogFormatter.DebugLogger.log(sb, this.rateUrl, "\n", "    Thread: ");
		}
	}

	@Override
	public boolean requestDialog(DialogRequestType requestType) {
		if (this.debugLogs) {
			FrameworkWrapper.logDebug(LogPrefixes.StringBufferFactory.create("DialogBackendRateMe(")
					.append(this.backendName)
					.append("): requestDialog()\n")
					.append("    RequestType: ")
					.append(requestType)
					.append("\n")
					.append("    Thread: ")
					.append(FrameworkWrapper.getThreadInfo())
					.toString());
		}
		if (!checkShowDialog(requestType)) {
			return false;
		}
		FrameworkWrapper.getActivity().runOnUiThread(new RateMeDialogTask(this));
		return true;
	}

	@Override
	public boolean checkShowDialog(DialogRequestType requestType) {
		// The first request type also waits for the scheduled notification time
		switch (requestType.ordinal()) {
			// Ordinal 0 needs both the scheduled time and no rating, ordinal 1 needs only no
			// rating, and any other ordinal always shows.
			case 0:
				return System.currentTimeMillis() >= this.nextNotificationTime && !this.hasRated;
			case 1:
				return !this.hasRated;
		}
		return true;
	}

	@Override
	public void sendDialogButtonPressed(int button) {
		// Only 0 rates; every other value, including out-of-range ones, counts as later and
		// reschedules.
		if (button == 0) {
			onRateClicked();
		} else {
			onLaterClicked();
		}
	}
}
