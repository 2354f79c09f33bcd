/*
 * Reads the id, title, message and unityClass extras from the alarm's broadcast and posts one
 * notification under that id, so a later alarm with the same id replaces the earlier notification.
 * The same id is the PendingIntent request code, which keeps the tap intents of different ids
 * apart. From Android 8.0 the notification goes to a fixed channel; older versions build it
 * without one.
 */
package com.cg.cowboy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Receives the alarms that MainActivity.SetNotification sets, and posts their notification, which
 * opens the activity named by the unityClass extra when tapped.
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "Cowboy";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id extra gives 0, which then names both the PendingIntent and the
        // notification.
        int id = intent.getIntExtra("id", 0);
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        Log.i("Notification", "onReceive:" + id + " " + message);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = new Intent().setClassName(context, intent.getStringExtra("unityClass"));
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel ID is fixed, so creating the channel on every alarm keeps a single
            // channel instead of adding new ones.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        nm.notify(id, builder.build());
    }
}
