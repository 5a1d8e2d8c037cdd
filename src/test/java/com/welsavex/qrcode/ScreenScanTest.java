/*
 * Drives the screen-scan feature end to end under Robolectric: the scan button, the consent
 * activity, ScanQRCodeService, its notifications, the saved history and the result notification's
 * actions. Two shadows play the system. ShadowProjection draws the text in onScreen as a QR code
 * onto the virtual display's surface, and ShadowReaderImage gives the drawn Bitmap, shared through
 * the static buffer field, to the ImageReader as its single plane. Tests set onScreen through
 * startScan or scan, then watch ScreenScanManager.status, which reads 1 while a scan runs and 0
 * once it ends. They also watch notification 10000, the ongoing one, and 10001, the result.
 */
package com.welsavex.qrcode;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.welsavex.base.BaseScanHistoryActivity;
import com.welsavex.base.QRCodeRecord;
import com.welsavex.base.QrPagerAdapter;
import com.welsavex.base.ScreenScanManager;
import com.welsavex.qrcode.activity.ImageCaptureActivity;
import com.welsavex.qrcode.service.ImageCaptureService;
import com.welsavex.qrcode.service.ScanQRCodeService;
import com.welsavex.toolbox.qrcode.AppState;
import com.welsavex.toolbox.qrcode.R;
import com.welsavex.toolbox.qrcode.activity.MainActivity;
import com.welsavex.toolbox.qrcode.activity.ScanHistoryActivity;
import com.welsavex.toolbox.qrcode.db.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The system's part: the screen capture grant, a virtual display that draws what the screen
 * shows onto the app's ImageReader surface (legacy graphics keep no pixels in a Surface, so the
 * surface's buffer is a Bitmap handed to the reader's image as its plane), and a browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenScanTest.ShadowProjection.class, ScreenScanTest.ShadowReaderImage.class})
public class ScreenScanTest {

    /** What the screen shows: null draws no frame yet, "" a screen without a QR code. */
    static String onScreen;
    // Set by the drawing that ShadowProjection posts, and read by ShadowReaderImage when the
    // reader builds planes for an image.
    static Bitmap buffer;
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // Each test begins with no frame to draw, so a scan started without setting onScreen keeps
        // running.
        onScreen = null;
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    // Builds a capture result in the form MediaProjectionManager reads back: a Binder carrying a
    // Robolectric null proxy of IMediaProjection under EXTRA_MEDIA_PROJECTION.
    private static Intent grant() {
        Binder token = new Binder();
        token.attachInterface(ReflectionHelpers.createNullProxy(IMediaProjection.class), IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    // Chooses what the screen shows, then starts the scan service with a grant under "data", as
    // ImageCaptureActivity does, with flags 0 and start id 1.
    private ServiceController<ScanQRCodeService> startScan(String screen) {
        onScreen = screen;
        Intent start = new Intent(app, ScanQRCodeService.class).putExtra("data", grant());
        return Robolectric.buildService(ScanQRCodeService.class, start).create().startCommand(0, 1);
    }

    // Runs one scan to its end. It waits until status drops to 0, checks that the service stopped
    // and that only the default display is left, and returns the result notification, or null when
    // none was posted.
    private Notification scan(String screen) throws Exception {
        startScan(screen);
        AppState.await(() -> ScreenScanManager.getInstance().status == 0);
        assertEquals(ScanQRCodeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, app.getSystemService(DisplayManager.class).getDisplays().length);
        return notifications.getNotification(10001);
    }

    private List<QRCodeRecord> history() {
        // blockingGet waits for the read, so the list holds every save that has already finished.
        return AppDatabase.getInstance().getQrCodeItemDao().getAll().blockingGet();
    }

    @Test
    public void scanButtonAsksForScreenCaptureAndHandsTheGrantToTheScanService() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        View button = main.findViewById(R.id.scan_screen_btn);
        assertTrue(button.isShown());
        Intent grant = grant();
        // The refusal comes first; it must start no scan service, which the single start checked
        // after the loop confirms.
        for (int answer : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            button.performClick();
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(ImageCaptureService.class.getName(), service.getComponent().getClassName());
            // Each click goes through ImageCaptureService, which starts the consent activity,
            // returns START_NOT_STICKY and stops itself.
            ImageCaptureService starter = Robolectric.buildService(ImageCaptureService.class, service).create().get();
            assertEquals(Service.START_NOT_STICKY, starter.onStartCommand(service, 0, 1));
            assertTrue(shadowOf(starter).isStoppedBySelf());
            Intent capture = shadowOf(app).getNextStartedActivity();
            Activity activity = Robolectric.buildActivity(ImageCaptureActivity.class, capture).setup().get();
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent(),
                    request.intent.getComponent());
            // A refusal returns no data; both answers finish the activity.
            shadowOf(activity).receiveResult(request.intent, answer, answer == Activity.RESULT_OK ? grant : null);
            assertTrue(activity.isFinishing());
        }
        Intent scan = shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(ScanQRCodeService.class.getName(), scan.getComponent().getClassName());
        // The service receives the very grant object the system returned.
        assertSame(grant, scan.getParcelableExtra("data"));

        // With onScreen still null no frame is drawn, so this scan stays running for the next
        // click.
        Robolectric.buildService(ScanQRCodeService.class, scan).create().startCommand(0, 1);
        shadowOf(app).clearNextStartedActivities();
        // While a scan runs, the button only shows a toast and opens no consent screen.
        button.performClick();
        Robolectric.buildService(ImageCaptureService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(app.getString(R.string.qr_scanning_qr_code_on_screen), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void scanServiceRunsInTheForegroundWhileScanningAndStopsWithoutAGrant() {
        // No frame is drawn, so the service stays in its scanning state for the checks below.
        ServiceController<ScanQRCodeService> service = startScan(null);
        Notification ongoing = notifications.getNotification(10000);
        assertSame(ongoing, shadowOf(service.get()).getLastForegroundNotification());
        assertEquals("scan_qr_code_status", ongoing.getChannelId());
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(R.string.qr_scanning_qr_code_channel), app.getSystemService(NotificationManager.class).getNotificationChannel("scan_qr_code_status").getName());
        assertEquals(1, ScreenScanManager.getInstance().status);
        // Two displays: the default one plus the virtual display the scan created.
        assertEquals(2, app.getSystemService(DisplayManager.class).getDisplays().length);

        // A start intent without "data" ends the scan and stops the service.
        service.withIntent(new Intent(app, ScanQRCodeService.class)).startCommand(0, 2);
        assertEquals(0, ScreenScanManager.getInstance().status);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The status is forced back to 1 so that the reset done by a null intent, the kind a
        // restarted service gets, becomes visible.
        ScreenScanManager.getInstance().status = 1;
        service.get().onStartCommand(null, 0, 3);
        assertEquals(0, ScreenScanManager.getInstance().status);
        // Destroying the service removes the ongoing notification.
        service.destroy();
        assertNull(notifications.getNotification(10000));
    }

    @Test
    public void scanCapturesTheScreenDecodesItSavesAndPostsTheCode() throws Exception {
        // A white screen without a code posts no result, shows a toast and saves nothing.
        assertNull(scan(""));
        assertEquals(app.getString(R.string.qr_no_qr_code_on_screen), ShadowToast.getTextOfLatestToast());
        assertTrue(history().isEmpty());

        Notification result = scan("Meet at 10:00, room 4");
        assertEquals(app.getString(R.string.qr_scan_result_title), result.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Meet at 10:00, room 4", result.extras.getString(Notification.EXTRA_TEXT));
        // The save is asynchronous, so the history is polled until it fills.
        AppState.await(() -> !history().isEmpty());
        assertEquals("Meet at 10:00, room 4", history().get(0).text);
    }

    @Test
    public void resultNotificationOpensAWebAddressCopiesTextAndOpensTheHistory() throws Exception {
        // Registers a fake browser that accepts VIEW on https URIs, so the result's web address
        // resolves.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        // A result that parses as a web address opens with ACTION_VIEW, and each action also
        // cancels notification 10001.
        scan("https://example.org/menu").contentIntent.send();
        // Runs the main-looper work queued by the pending intent before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/menu"), view.getData());
        assertNull(notifications.getNotification(10001));

        // Plain text is copied to the clipboard instead of opened.
        scan("Table 12").contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Table 12", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals(app.getString(R.string.vv_copy_success), ShadowToast.getTextOfLatestToast());
        assertNull(notifications.getNotification(10001));

        // The first notification action carries ACTION_SCAN_HISTORY, which resolves to
        // ScanHistoryActivity.
        scan("Table 12").actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent history = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseScanHistoryActivity.ACTION_SCAN_HISTORY, history.getAction());
        assertEquals(ScanHistoryActivity.class.getName(), app.getPackageManager().resolveActivity(history, 0).activityInfo.name);
        assertNull(notifications.getNotification(10001));
    }

    // Lets the real createVirtualDisplay run, then, when onScreen is set, draws one frame onto the
    // given surface.
    @Implements(MediaProjection.class)
    public static class ShadowProjection {
        @RealObject
        MediaProjection real;

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                      Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            // Goes through the reflector so the call reaches the real method and not this shadow
            // again.
            VirtualDisplay display = reflector(Projection.class, real)
                    .createVirtualDisplay(name, width, height, dpi, flags, surface, callback, handler);
            if (onScreen != null) {
                // Posting means the frame is drawn only when the main looper runs, after the
                // service has already received its display.
                new Handler(Looper.getMainLooper()).post(() -> {
                    Canvas canvas = surface.lockCanvas(null);
                    // The bitmap is 16 pixels wider than the display, so the plane's row stride
                    // exceeds width times 4 bytes; for a 1080-wide display each row takes 1096 * 4
                    // = 4384 bytes.
                    canvas.setBitmap(buffer = Bitmap.createBitmap(width + 16, height, Bitmap.Config.ARGB_8888));
                    // An empty onScreen stops at this white fill, giving a screen with no code.
                    buffer.eraseColor(Color.WHITE);
                    if (!onScreen.isEmpty()) {
                        // A 240-pixel code placed 24 pixels from the left edge and 80 from the
                        // top.
                        canvas.drawBitmap(QrPagerAdapter.encode(onScreen, 240), 24, 80, null);
                    }
                    surface.unlockCanvasAndPost(canvas);
                });
            }
            return display;
        }
    }

    // The @Direct method calls MediaProjection's own implementation, bypassing ShadowProjection.
    @ForType(MediaProjection.class)
    interface Projection {
        @Direct
        VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                            Surface surface, VirtualDisplay.Callback callback, Handler handler);
    }

    // Replaces native plane creation for an ImageReader image with one plane built from buffer.
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class ShadowReaderImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        Object image;

        @Implementation
        protected Object nativeCreatePlanes(int count, int format, long usage) throws Exception {
            // A direct buffer in native byte order holding the bitmap's ARGB_8888 pixels, 4 bytes
            // each.
            ByteBuffer pixels = ByteBuffer.allocateDirect(buffer.getByteCount()).order(ByteOrder.nativeOrder());
            buffer.copyPixelsToBuffer(pixels);
            // copyPixelsToBuffer leaves the position at the end; rewinding lets a reader start at
            // the first pixel.
            pixels.rewind();
            Class<?> type = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Object planes = Array.newInstance(type, 1);
            // The plane takes the bitmap's row bytes as its row stride and 4 as its pixel stride.
            Array.set(planes, 0, ReflectionHelpers.callConstructor(type, from(image.getClass(), image),
                    from(int.class, buffer.getRowBytes()), from(int.class, 4), from(ByteBuffer.class, pixels)));
            return planes;
        }
    }
}
