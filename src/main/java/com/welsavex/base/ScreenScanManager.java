/*
 * Scans the screen from a shared singleton. start turns a capture grant into a MediaProjection and
 * mirrors the screen into an ImageReader through a virtual display. On the first usable frame it
 * tears the capture down and decodes on the io scheduler. Back on the main thread, it saves the
 * result, posts a notification and stops the service. status moves from 1 to 2 to 0 across these
 * steps. It is volatile, so reads from other threads see the latest value. display is assigned in
 * start and released by the frame listener.
 */
package com.welsavex.base;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;

import com.blankj.utilcode.util.Utils;
import com.welsavex.qrcode.receiver.ScanResultReceiver;
import com.welsavex.qrcode.service.ScanQRCodeService;
import com.welsavex.toolbox.qrcode.db.AppDatabase;

import java.nio.ByteBuffer;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Scans the screen for a QR code through a screen capture grant. status is 0 when idle, 1 while
 * capturing and 2 while decoding.
 */
public final class ScreenScanManager {

    private static final ScreenScanManager INSTANCE = new ScreenScanManager();
    private static final int RESULT_NOTIFICATION_ID = 10001;

    public volatile int status;
    private VirtualDisplay display;

    public static ScreenScanManager getInstance() {
        return INSTANCE;
    }

    /**
     * Captures one frame of the screen, decodes it off the main thread, saves a found code to the
     * history and posts it as a notification, then stops ScanQRCodeService.
     */
    public void start(int resultCode, Intent data) {
        final Context context = Utils.getApp();
        status = 1;
        final MediaProjection projection = context.getSystemService(MediaProjectionManager.class)
                .getMediaProjection(resultCode, data);
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        final Handler handler = new Handler(Looper.getMainLooper());
        // RGBA_8888 matches the ARGB_8888 bitmap's byte order, so toBitmap can copy the buffer
        // straight in; two images let a new frame queue while one is held.
        final ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        // Android 14 and later refuse a virtual display until a callback is registered.
        projection.registerCallback(new MediaProjection.Callback() {
        }, handler);
        reader.setOnImageAvailableListener(r -> {
            // acquireLatestImage may return null when no frame is ready, and the listener then
            // waits for the next one.
            final Image image = r.acquireLatestImage();
            if (image == null) {
                return;
            }
            // The listener is removed first, so only this frame is handled even if more arrive
            // during teardown.
            r.setOnImageAvailableListener(null, null);
            final Bitmap bitmap = toBitmap(image, width, height);
            // The image is closed only after copying, since its buffer is invalid once closed.
            // Then the display, projection and reader are released in turn.
            image.close();
            display.release();
            projection.stop();
            r.close();
            status = 2;
            // Decoding runs on the io scheduler, and results come back on the main thread, where
            // the toast and notification are posted.
            Single.fromCallable(() -> QrDecoder.decode(bitmap))
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadSchedulers.mainThread())
                    .subscribe(new AbstractSingleObserver<String>() {
                        @Override
                        public void onSuccess(String text) {
                            // The insert runs in its own io subscription and is not waited on, so
                            // the notification can appear before the row is stored.
                            AppDatabase.getInstance().getQrCodeItemDao().insert(new QRCodeRecord(text))
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new EmptyCompletableObserver());
                            notifyResult(context, text);
                            finish(context);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A decode failure, including the FriendlyException when no code is
                            // found, shows a toast and still stops the service.
                            ToastHelper.showLong(R.string.qr_no_qr_code_on_screen);
                            finish(context);
                        }
                    });
        }, handler);
        display = projection.createVirtualDisplay("scan_qr_code", width, height,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                reader.getSurface(), null, handler);
    }

    private void finish(Context context) {
        context.stopService(new Intent(context, ScanQRCodeService.class));
        status = 0;
    }

    private static Bitmap toBitmap(Image image, int width, int height) {
        final Image.Plane plane = image.getPlanes()[0];
        final ByteBuffer buffer = plane.getBuffer();
        final int pixelStride = plane.getPixelStride();
        // Rows may be padded past the width, so the bitmap is first made rowStride / pixelStride
        // pixels wide. For example, a 1080-wide screen with a 4352-byte row stride gives 1088
        // columns, which are then cropped to 1080.
        final Bitmap padded = Bitmap.createBitmap(plane.getRowStride() / pixelStride, height, Bitmap.Config.ARGB_8888);
        padded.copyPixelsFromBuffer(buffer);
        return Bitmap.createBitmap(padded, 0, 0, width, height);
    }

    /**
     * Tapping the notification opens a web address (2) or copies other text (1); its action
     * opens the scan history (3).
     */
    private static void notifyResult(Context context, String text) {
        // Only http and https addresses count as web addresses; any other text, including other
        // schemes, gets type 1.
        final int contentType = URLUtil.isNetworkUrl(text) ? 2 : 1;
        final NotificationHelper.Builder builder = new NotificationHelper.Builder(context, "scan_qr_code_status")
                .setContentTitle(context.getString(R.string.qr_scan_result_title))
                .setContentText(text)
                .setSmallIcon(R.drawable.qr_ic_notification_scan)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(resultIntent(context, text, contentType))
                .addAction(R.drawable.qr_ic_notification_scan, context.getString(R.string.qr_menu_history),
                        resultIntent(context, text, 3));
        NotificationManagerHelper.from(context).notify(RESULT_NOTIFICATION_ID, builder.build());
    }

    private static PendingIntent resultIntent(Context context, String text, int contentType) {
        final Intent intent = new Intent(context, ScanResultReceiver.class);
        intent.putExtra("DATA", text);
        intent.putExtra("NOTIFICATION_ID", RESULT_NOTIFICATION_ID);
        intent.putExtra("CONTENT_TYPE_ID", contentType);
        // The content type doubles as the request code, so the tap intent and the action intent
        // stay separate PendingIntents. Without that, FLAG_UPDATE_CURRENT would let one replace
        // the other's extras.
        return PendingIntent.getBroadcast(context, contentType, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
