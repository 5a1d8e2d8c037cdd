// Stand-in for AndroidX's NotificationCompat: a Builder over the framework Notification.Builder.
package com.welsavex.base;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;

public final class NotificationHelper {

    public static final class Builder {

        private final Context context;
        private final Notification.Builder builder;

        /**
         * Read by build(); negative values are low priority.
         */
        public int priority;

        public Builder(Context context, String channelId) {
            this.context = context;
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /**
         * NotificationCompat.Builder's setOnlyAlertOnce takes a boolean; this stub takes none and
         * can only switch the flag on.
         */
        public Builder setOnlyAlertOnce() {
            builder.setOnlyAlertOnce(true);
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setOngoing() {
            builder.setOngoing(true);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(new Notification.Action.Builder(Icon.createWithResource(context, icon), title, intent).build());
            return this;
        }

        /**
         * NotificationCompat.Builder takes the priority through setPriority(int); here build()
         * copies the public field, which stays 0 unless set.
         */
        public Notification build() {
            builder.setPriority(priority);
            return builder.build();
        }
    }
}
