/*
 * Cancels every shown notification and each alarm whose request code is listed in the "alarm"
 * preference, then empties that preference. The preference holds request codes separated by
 * semicolons. Each code is rebuilt into a broadcast PendingIntent for NotificationReceiver that
 * matches the one used when the alarm was set, and the code cancels both that PendingIntent and
 * the AlarmManager entry. As a Runnable, the caller decides which thread it runs on.
 */
package com.hg.framework;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.hg.android.cocos2dx.Application;

final class CancelAlarmsRunnable implements Runnable {
    final Activity activity;

    CancelAlarmsRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Context context = Application.getInstance();

        // cancel all notifications
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // read scheduled alarms from shared preferences
        final SharedPreferences preferences = Application.getInstance().getPreferences(Activity.MODE_PRIVATE);
        String alarmsString = preferences.getString("alarm", "");
        // For example "3;;7" splits into "3", "" and "7". The length check below skips empty
        // pieces, including the single "" that an empty preference yields.
        String[] alarmsArray = alarmsString.split(";");
        for (int i = 0; i < alarmsArray.length; i++) {
            try {
                if (alarmsArray[i].length() != 0) {
                    int alarmId = Integer.parseInt(alarmsArray[i]);

                    Intent myIntent = new Intent(activity.getApplicationContext(),
                            com.hg.framework.NotificationReceiver.class);

                    PendingIntent pendingIntent;
                    // Android M and later get FLAG_IMMUTABLE, which older versions lack, so they
                    // pass 0 instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        pendingIntent = PendingIntent.getBroadcast(activity, alarmId, myIntent, 0);
                    } else {
                        pendingIntent = PendingIntent.getBroadcast(activity, alarmId, myIntent, PendingIntent.FLAG_IMMUTABLE);
                    }

                    // call cancel() both on pendingIntent and alarmManager
                    pendingIntent.cancel();
                    am.cancel(pendingIntent);
                }

            } catch (NumberFormatException e) {
                // A non-numeric entry is logged and skipped, and it is still dropped when the
                // preference is cleared below.
                FrameworkWrapper.logError(new StringBuilder()
                        .append("Error Unscheduling alarm: ")
                        .append(alarmsArray[i])
                        .toString());
            }
        }

        // now clear all alarms from shared preferences
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("alarm", "");
        // commit() writes synchronously, so the stored list is already empty when run() returns.
        editor.commit();
    }
}
