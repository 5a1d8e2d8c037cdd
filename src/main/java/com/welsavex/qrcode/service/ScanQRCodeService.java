/*
 * Foreground service that hosts screen QR scanning. When started with a "data" extra, it posts an
 * ongoing low-priority notification with id 10000 through startForeground and passes the extra
 * Intent to the shared ScreenScanManager. Otherwise it resets the manager's status to 0 and stops.
 * onDestroy cancels the same notification id, so the notification disappears whenever the service
 * ends.
 */
package com.welsavex.qrcode.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.welsavex.base.AppLog;
import com.welsavex.base.NotificationHelper;
import com.welsavex.base.NotificationManagerHelper;
import com.welsavex.base.R;
import com.welsavex.base.ScreenScanManager;

public class ScanQRCodeService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug("onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        // Only the "data" extra picks the branch. When present, the service goes foreground and
        // scanning starts. When absent, or when a restart brings no intent, the status resets and
        // the service stops.
        Intent data = intent == null ? null : intent.getParcelableExtra("data");
        if (data != null) {
            Context appContext = getApplicationContext();
            NotificationManagerHelper nm = NotificationManagerHelper.from(appContext);
            // NotificationChannel exists only from API 26. The channel id "scan_qr_code_status"
            // here must match the id given to the builder below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = appContext.getString(R.string.qr_scanning_qr_code_channel);
                NotificationChannel channel = new NotificationChannel("scan_qr_code_status", channelName, NotificationManager.IMPORTANCE_LOW);
                channel.enableVibration(false);
                channel.enableLights(false);
                nm.createNotificationChannel(channel);
            }
            NotificationHelper.Builder builder = new NotificationHelper.Builder(appContext, "scan_qr_code_status")
                    .setContentTitle(appContext.getString(R.string.qr_scanning_qr_code_channel))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.qr_ic_notification_scan)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setOnlyAlertOnce()
                    .setVibrate(new long[0]);
            // Devices before Android O rank notifications by priority instead of by channel
            // importance, so the low priority matches IMPORTANCE_LOW.
            builder.priority = Notification.PRIORITY_LOW;
            Notification notification = builder.setAutoCancel(false).setOngoing().build();
            // The id 10000 is the one cancelled in onDestroy; change the two together.
            startForeground(10000, notification);
            ScreenScanManager.getInstance().start(-1, data);
        } else {
            ScreenScanManager.getInstance().status = 0;
            stopSelf();
        }

        AppLog.debug("onStartCommand()");
        // Returns Service's default start mode, unlike the START_NOT_STICKY that
        // ImageCaptureService returns.
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancelled explicitly so the scan notification does not outlive the service.
        NotificationManagerHelper.from(getApplicationContext()).cancel(10000);
        AppLog.debug("onDestroy()");
        super.onDestroy();
    }
}
