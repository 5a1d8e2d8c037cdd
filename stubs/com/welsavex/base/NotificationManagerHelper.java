// Stand-in for AndroidX's NotificationManagerCompat: forwards to the framework NotificationManager.
package com.welsavex.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerHelper {

    private final NotificationManager manager;

    private NotificationManagerHelper(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerHelper from(Context context) {
        return new NotificationManagerHelper(context);
    }

    /**
     * NotificationManagerCompat skips this call below API 26, while this stub calls the framework
     * with no version check.
     */
    public void createNotificationChannel(NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }

    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }

    public void cancel(int id) {
        manager.cancel(id);
    }
}
