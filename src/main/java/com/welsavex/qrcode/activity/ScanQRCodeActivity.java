/*
 * Scans QR codes from the live camera. The camera is open only while a preview surface exists and
 * the screen is resumed. surfaceCreated and onResume both call startCamera, while onPause and
 * surfaceDestroyed call stopCamera, and the camera field tells each of them whether one is already
 * open. Every preview frame goes to the decoder, and the first success stops the camera and hands
 * the text to QRCodeResultActivity.
 */
package com.welsavex.qrcode.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.welsavex.base.BaseActivity;
import com.welsavex.base.ErrorLog;
import com.welsavex.base.QrDecoder;
import com.welsavex.base.R;
import com.welsavex.base.exception.FriendlyException;

/**
 * Runs the camera preview and decodes its frames; the first QR code opens the result screen.
 */
public class ScanQRCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceHolder holder;
    private Camera camera;

    @Override
    public int getLayoutId() {
        return R.layout.qr_scan_qr_code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SurfaceView preview = findViewById(R.id.preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the surface may not exist yet; in that case surfaceCreated starts
        // the camera instead.
        if (holder != null) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        stopCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        stopCamera();
    }

    private void startCamera() {
        // surfaceCreated and onResume can both call this while the camera is already open, so a
        // second call does nothing.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Releases whatever part of the camera was opened, so a failed start leaves camera
            // null and a later resume can try again.
            ErrorLog.log(e);
            stopCamera();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is cleared before release so no frame reaches onPreviewFrame for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Frames come in the default NV21 format, whose first width * height bytes are the luminance.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        final Camera.Size size = camera.getParameters().getPreviewSize();
        final String content;
        try {
            // The source covers the whole frame, unmirrored; with a 640x480 preview it reads the
            // first 307200 bytes as luminance.
            content = QrDecoder.decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false));
        } catch (FriendlyException e) {
            // A FriendlyException means this frame held no readable code; the next frame tries
            // again.
            return;
        }
        // Stopping first keeps later frames from opening a second result screen.
        stopCamera();
        final Intent intent = new Intent(this, QRCodeResultActivity.class);
        intent.putExtra("DATA", content);
        startActivity(intent);
        finish();
    }
}
