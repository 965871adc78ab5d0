/*
 * Receives the alarm broadcast, builds a notification from the title, body, icon name and payload
 * extras, and posts it on the app's notification channel. The payload's hash serves as the id of
 * both the tap intent and the notification.
 */
package com.hg.framework;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the local notification that NotificationScheduleTask scheduled. Tapping it starts the app
 * marked as started from a notification, with the payload (see FrameworkWrapper.getNotificationData).
 */
public class NotificationReceiver extends BroadcastReceiver {

	static final String EXTRA_TITLE = "com.hg.framework.NOTIFICATION_TITLE";
	static final String EXTRA_BODY = "com.hg.framework.NOTIFICATION_BODY";
	static final String EXTRA_ICON = "com.hg.framework.NOTIFICATION_ICON";
	static final String EXTRA_PAYLOAD = "com.hg.framework.NOTIFICATION_PAYLOAD";

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = context.getPackageName();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// Without a launch intent there is nothing to open, so no notification is shown either.
		if (launch == null) {
			return;
		}
		launch.putExtra("com.hg.framework.STARTED_FROM_NOTIFICATION", true);
		launch.putExtra(EXTRA_PAYLOAD, intent.getStringExtra(EXTRA_PAYLOAD));
		// Equal payloads give equal request codes, so FLAG_UPDATE_CURRENT rewrites the earlier
		// pending intent's extras instead of adding another; a null payload uses 0.
		int requestCode = intent.getStringExtra(EXTRA_PAYLOAD) != null ? intent.getStringExtra(EXTRA_PAYLOAD).hashCode() : 0;
		PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, launch,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// getIdentifier returns 0 when no drawable has that name, and then the app's own icon is
		// used.
		int icon = context.getResources().getIdentifier(intent.getStringExtra(EXTRA_ICON), "drawable", packageName);
		Notification notification = new Notification.Builder(context, packageName + ".notificationChannel")
				.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
				.setContentTitle(intent.getStringExtra(EXTRA_TITLE))
				.setContentText(intent.getStringExtra(EXTRA_BODY))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reusing the payload hash as id makes a second notification with the same payload replace
		// the first.
		notificationManager.notify(intent.getStringExtra(EXTRA_PAYLOAD) != null ? intent.getStringExtra(EXTRA_PAYLOAD).hashCode() : 0, notification);
	}
}
