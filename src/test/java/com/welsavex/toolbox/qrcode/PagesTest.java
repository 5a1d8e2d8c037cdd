/*
 * Exercises the main screen's three pager pages: the text generator, the WiFi generator and the
 * screen-scan button. Native graphics mode lets each generated bitmap be read back pixel by pixel
 * and decoded with ZXing, so the tests check what is actually encoded, not just that an image
 * appeared. A test content provider is registered under the media store authority. It records the
 * values and file of each saved picture, so the save location, name and type can be checked.
 */
package com.welsavex.toolbox.qrcode;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.welsavex.qrcode.service.ImageCaptureService;
import com.welsavex.toolbox.qrcode.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {

    private MainActivity main;
    private ViewPager2 pager;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = main.findViewById(R.id.view_pager);
    }

    /**
     * Selects the page, then takes the pager's child at the same index; this assumes the pages are
     * laid out as direct children in order.
     */
    private View page(int position) {
        pager.setCurrentItem(position);
        return pager.getChildAt(position);
    }

    private static String shownCode(View page) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        return decode(bitmap);
    }

    /**
     * Copies the ARGB pixels into ZXing's luminance source and decodes them with a hybrid
     * binarizer. QRCodeReader throws if it finds no code, which fails the test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void generatorPageEncodesTheTextAndSavesAPngPicture() throws Exception {
        View page = page(0);
        // With no text, generate must toast the empty-input message, show no image and leave save
        // disabled.
        page.findViewById(R.id.generate_btn).performClick();
        assertEquals(main.getString(R.string.qr_empty_input), ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) page.findViewById(R.id.qr_image)).getDrawable());
        assertTrue(!page.findViewById(R.id.save_btn).isEnabled());

        type(page, R.id.text_input, "hello world");
        page.findViewById(R.id.generate_btn).performClick();
        assertEquals("hello world", shownCode(page));
        page.findViewById(R.id.save_btn).performClick();
        assertEquals(main.getString(R.string.qr_saved), ShadowToast.getTextOfLatestToast());
        // The picture must be stored under Pictures/QRCodeKit/QRCode. Its display name must be
        // IMG_ followed by groups of four, two, two and six digits, then .png.
        assertEquals("Pictures/QRCodeKit/QRCode", MediaProvider.values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(MediaProvider.values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("IMG_\\d{4}_\\d{2}_\\d{2}_\\d{6}\\.png"));
        assertEquals("image/png", MediaProvider.values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // Decoding the bytes written through openFile proves the saved file holds the same code as
        // the screen.
        assertEquals("hello world", decode(BitmapFactory.decodeFile(MediaProvider.file.getPath())));
    }

    @Test
    public void wifiPageEncodesTheNetworkForPhonesToJoin() throws Exception {
        View page = page(1);
        // A password with no network name still counts as empty input.
        type(page, R.id.password_input, "secret");
        page.findViewById(R.id.generate_btn).performClick();
        assertEquals(main.getString(R.string.qr_empty_input), ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) page.findViewById(R.id.qr_image)).getDrawable());

        type(page, R.id.text_input, "Home;Net");
        page.findViewById(R.id.generate_btn).performClick();
        // The ";" in the name Home;Net is escaped with a backslash. With a password set, the code
        // uses type WPA and carries a P: field.
        assertEquals("WIFI:T:WPA;S:Home\\;Net;P:secret;;", shownCode(page));
        // Clearing the password switches the type to nopass and drops the P: field.
        type(page, R.id.password_input, "");
        page.findViewById(R.id.generate_btn).performClick();
        assertEquals("WIFI:T:nopass;S:Home\\;Net;;", shownCode(page));
        page.findViewById(R.id.save_btn).performClick();
        assertEquals(main.getString(R.string.qr_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannerPageButtonStartsTheScreenScan() {
        // The button starts ImageCaptureService as a service, not as an activity.
        page(2).findViewById(R.id.scan_screen_btn).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ImageCaptureService.class.getName(), service.getComponent().getClassName());
    }

    /** The host's media store: keeps the values of the last picture and its file. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test can read what the app wrote; each insert replaces it.
         */
        static ContentValues values;
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues initial) {
            // Copies the initial values so that later updates merge into this copy.
            values = new ContentValues(initial);
            // Every insert uses the same cache file, so only the last picture is kept.
            file = new File(getContext().getCacheDir(), "picture.png");
            // Returns a row uri ending in 1, which openFile and update later receive; neither of
            // them reads it.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Adds MODE_CREATE so that opening for writing can create the file the first time.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }

        @Override
        public int update(Uri uri, ContentValues update, String selection, String[] args) {
            // Merges the update into the values kept from the last insert; without a prior insert,
            // values is null and this throws.
            values.putAll(update);
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}
