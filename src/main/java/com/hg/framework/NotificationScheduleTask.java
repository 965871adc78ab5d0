/*
 * Packs the notification texts into a broadcast intent, sets a one-shot RTC_WAKEUP alarm for it on
 * the framework activity, and appends the alarm's request code to the stored list so it can be
 * cancelled later.
 */
package com.hg.framework;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Schedules a local notification: an alarm that wakes NotificationReceiver after the given number
 * of seconds. The alarm's request code is added to the ";"-separated list "alarm" in the activity's
 * preferences, where CancelAlarmsRunnable finds it.
 */
final class NotificationScheduleTask implements Runnable {

	final int secondsFromNow;
	final String title;
	final String iconResourceName;
	final String id;
	final String payload;
	final String body;

	NotificationScheduleTask(int secondsFromNow, String title, String iconResourceName, String id, String payload, String body) {
		this.secondsFromNow = secondsFromNow;
		this.title = title;
		this.iconResourceName = iconResourceName;
		this.id = id;
		this.payload = payload;
		this.body = body;
	}

	@Override
	public final void run() {
		Activity activity = FrameworkWrapper.getActivity();
		// A given id always yields the same request code, so scheduling that id again replaces the
		// pending broadcast; without an id the low 32 bits of the clock are used.
		int requestCode = id != null ? id.hashCode() : (int) System.currentTimeMillis();

		Intent intent = new Intent(activity.getApplicationContext(), NotificationReceiver.class);
		intent.putExtra(NotificationReceiver.EXTRA_TITLE, title);
		intent.putExtra(NotificationReceiver.EXTRA_BODY, body);
		intent.putExtra(NotificationReceiver.EXTRA_ICON, iconResourceName);
		intent.putExtra(NotificationReceiver.EXTRA_PAYLOAD, payload);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// secondsFromNow is widened to long before multiplying, so 3,000,000 seconds gives
		// 3,000,000,000 ms without int overflow.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + secondsFromNow * 1000L, pendingIntent);

		SharedPreferences preferences = activity.getPreferences(Activity.MODE_PRIVATE);
		String alarms = preferences.getString("alarm", "");
		// Each entry ends with ';', so two calls leave a string such as "12;-7;"; commit writes
		// synchronously.
		preferences.edit().putString("alarm", alarms + requestCode + ";").commit();
	}
}
