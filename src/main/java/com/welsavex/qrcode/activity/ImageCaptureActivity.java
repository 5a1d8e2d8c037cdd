/*
 * Runs the screen-capture consent step. On creation it launches the system's capture request. The
 * result callback forwards an approved grant to the scan service, started as a foreground service,
 * and the activity closes itself whatever the answer.
 */
package com.welsavex.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.welsavex.qrcode.service.ScanQRCodeService;

/**
 * Asks Android for screen capture and hands the grant to ScanQRCodeService under "data".
 */
public class ImageCaptureActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation asks, so a screen recreated while the system dialog is open does
        // not send a second request.
        if (savedInstanceState == null) {
            final MediaProjectionManager manager = getSystemService(MediaProjectionManager.class);
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refusal, another request code or a missing result intent starts nothing.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null) {
            final Intent service = new Intent(this, ScanQRCodeService.class);
            service.putExtra("data", data);
            startForegroundService(service);
        }
        finish();
    }
}
