/*
 * Turns a fired push alarm into a notification. It reads the push id and text from the alarm's
 * intent and builds a notification titled with the app name. Tapping the notification opens Cysc,
 * and the notification is then dismissed.
 */
package com.cysc_base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solverix.shj.tscj.R;

/**
 * Receives the repeating alarm that PlatformSDK.addPush sets and shows its tips as a notification.
 */
public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id falls back to 0.
        int id = intent.getIntExtra("id", 0);
        // The push id is also the request code, so each push id gets its own PendingIntent;
        // tapping the notification launches Cysc.
        PendingIntent open = PendingIntent.getActivity(context, id, new Intent(context, Cysc.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra("text"))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Using the push id as the notification id means a later alarm with the same id replaces
        // the notification still on screen.
        manager.notify(id, notification);
    }
}
