/*
 * Launches the screen-capture activity unless a screen scan is already in progress, and then stops
 * itself at once. It reads the status of the shared ScreenScanManager instance, where status 1 or
 * 2 shows a "scanning" toast instead of starting the activity.
 */
package com.welsavex.qrcode.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welsavex.base.AppLog;
import com.welsavex.base.R;
import com.welsavex.base.ScreenScanManager;
import com.welsavex.base.ToastHelper;
import com.welsavex.qrcode.activity.ImageCaptureActivity;

public class ImageCaptureService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug("ImageCaptureService onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debug("ImageCaptureService onStartCommand()");
        super.onStartCommand(intent, flags, startId);
        ScreenScanManager state = ScreenScanManager.getInstance();
        if (state.status == 1 || state.status == 2) {
            ToastHelper.showLong(R.string.qr_scanning_qr_code_on_screen);
        } else {
            Intent i = new Intent(this, ImageCaptureActivity.class);
            // A service has no activity task, so NEW_TASK is required to start an activity;
            // CLEAR_TASK empties that task first, so only the capture activity is left in it.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        // Its work is done: it stops, and is not restarted after the process dies.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug("ImageCaptureService onDestroy()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
