/*
 * Builds the low-importance, ongoing notification that ApkUpdateService and ListenNetStateService
 * pass to startForeground, with the app's label as its title and channel name.
 */
package com.brinoto.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationUtil {

    private static final String CHANNEL_ID = "jyou_foreground";

    /**
     * The ongoing notification that keeps a service in the foreground.
     */
    public static Notification getForegroundNotification(Context context) {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder;
        // Channels exist only from API 26; creating a channel whose id already exists adds no
        // second one, so every call may register it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            // Before API 26 the builder takes no channel id.
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(appName)
                .setOngoing(true)
                .build();
    }
}
