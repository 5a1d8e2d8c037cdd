/*
 * Covers the three ways a code reaches the result screen: camera preview frames, a picked picture
 * file, and the result screen itself saving the scan to history. The camera scan goes through a
 * runtime-permission request fragment, and only a granted permission lets the menu start
 * ScanQRCodeActivity. Frames and pictures are drawn from ZXing bit matrices, so each test controls
 * exactly which text should decode. setUp resets the app statics and builds a fresh main screen
 * for every test.
 */
package com.welsavex.toolbox.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welsavex.base.QRCodeRecord;
import com.welsavex.qrcode.activity.QRCodeResultActivity;
import com.welsavex.qrcode.activity.ScanQRCodeActivity;
import com.welsavex.toolbox.qrcode.activity.MainActivity;
import com.welsavex.toolbox.qrcode.db.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds a square matrix with the given side; ZXing fits the code and its quiet zone inside
     * that size.
     */
    private static BitMatrix qr(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    private List<QRCodeRecord> history() {
        return AppDatabase.getInstance().getQrCodeItemDao().getAll().blockingGet();
    }

    @Test
    public void cameraScanOpensOnlyOnceCameraIsGrantedAndDecodesAPreviewFrame() throws Exception {
        shadowOf(main).clickMenuItem(R.id.scan_qr_code);
        // The permission request is handled by a fragment with this tag. Answering it with DENIED
        // must not start the scanner.
        Fragment request = main.getFragmentManager().findFragmentByTag("Permissions.RequestFragment");
        String[] camera = {Manifest.permission.CAMERA};
        request.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_DENIED});
        // Drains every started intent and checks that none of them is the scanner.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(ScanQRCodeActivity.class.getName(), String.valueOf(started.getComponent()));
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(main).clickMenuItem(R.id.scan_qr_code);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanQRCodeActivity.class.getName(), open.getComponent().getClassName());
        // The flags must be exactly FLAG_ACTIVITY_NO_ANIMATION, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, open.getFlags());

        ScanQRCodeActivity scanner = Robolectric.buildActivity(ScanQRCodeActivity.class, open).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.preview);
        // Robolectric's fake holder never creates a surface by itself, so each registered
        // callback's surfaceCreated is called by hand.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Reads the private camera field by reflection to reach the opened device and its preview
        // size.
        Field field = ScanQRCodeActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera device = (Camera) field.get(scanner);
        Camera.Size size = device.getParameters().getPreviewSize();
        // Sized as an NV21 frame: a luma plane of width*height bytes plus half that again for
        // chroma. For example, 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling every byte with 128 gives a flat grey frame with no code in it, which must start
        // nothing.
        Arrays.fill(frame, (byte) 128);
        shadowOf(device).invokePreviewCallback(frame);
        assertNull(shadowOf(scanner).getNextStartedActivity());

        // The code is written into the luma plane only, at the top left, with 0 for a dark pixel
        // and 255 for a light one. Its side is the smaller preview dimension, so it fits inside
        // the frame.
        BitMatrix code = qr("camera text", Math.min(size.width, size.height));
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(device).invokePreviewCallback(frame);
        Intent result = shadowOf(scanner).getNextStartedActivity();
        assertEquals(QRCodeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("camera text", result.getStringExtra("DATA"));
        // After a decode, the scanner finishes and releases the camera.
        assertTrue(scanner.isFinishing());
        assertTrue(shadowOf(device).isReleased());
    }

    private Uri picture(String name, BitMatrix code) throws Exception {
        // Makes a 300 by 300 white picture and draws the code at offset 25, so a 250-pixel code is
        // surrounded by a white margin. A null code leaves the picture blank.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; code != null && y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                bitmap.setPixel(x + 25, y + 25, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(main.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Each pick expects request code 12345 and an image GET_CONTENT intent. It then hands the
     * result back, carrying the uri as data, or with no intent when the uri is null.
     */
    private void pick(Uri uri, int resultCode) {
        shadowOf(main).clickMenuItem(R.id.pick_file);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Also takes the next plain started intent, so later getNextStartedActivity checks see
        // only what the pick result starts.
        shadowOf(main).getNextStartedActivity();
        assertEquals(12345, request.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        shadowOf(main).receiveResult(request.intent, resultCode, uri == null ? null : new Intent().setData(uri));
    }

    @Test
    public void pickedPictureIsDecodedOffTheMainThreadAndOpensTheResult() throws Exception {
        pick(picture("code.png", qr("picture text", 250)), Activity.RESULT_OK);
        // Decoding runs off the main thread, so await polls until a start has been queued.
        AppState.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(QRCodeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("picture text", result.getStringExtra("DATA"));

        // A cancelled pick with no data must do nothing. A blank picture must toast "Error" and
        // start no result screen.
        pick(null, Activity.RESULT_CANCELED);
        pick(picture("blank.png", null), Activity.RESULT_OK);
        AppState.await(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void resultScreenShowsTheTextAndSavesTheScanOnce() throws Exception {
        Intent intent = new Intent(main, QRCodeResultActivity.class).putExtra("DATA", "https://example.org");
        ActivityController<QRCodeResultActivity> result = Robolectric.buildActivity(QRCodeResultActivity.class, intent).setup();
        assertEquals("https://example.org", ((TextView) result.get().findViewById(R.id.result_text)).getText().toString());
        // The result screen saves the scan in the background, so await waits until the single
        // record appears.
        AppState.await(() -> history().size() == 1);
        result.recreate();
        assertEquals("https://example.org", ((TextView) result.get().findViewById(R.id.result_text)).getText().toString());
        // Gives any save started by the recreated screen time to land, then checks there is still
        // only one record.
        Thread.sleep(200);
        assertEquals(1, history().size());
        assertEquals("https://example.org", history().get(0).text);
    }
}
