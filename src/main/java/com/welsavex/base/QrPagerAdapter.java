/*
 * Backs a three-page pager in which each position is its own view type. Pages 0 and 1 build a
 * CodeHolder whose content() turns the text or WiFi fields into text to encode. Page 2 only wires
 * a button that starts ImageCaptureService. Pages are fully set up in onCreateViewHolder, so
 * onBindViewHolder has nothing to do. Generate runs content() through encode to get a bitmap of at
 * least 512 pixels and enables Save, which writes that bitmap as a PNG under a pictures folder.
 */
package com.welsavex.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welsavex.base.exception.FriendlyException;
import com.welsavex.qrcode.service.ImageCaptureService;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen's pages: the generator (0), the WiFi QR code (1) and the screen scanner (2).
 */
public final class QrPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final QRCodeMainActivity activity;

    public QrPagerAdapter(QRCodeMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each page its own view type, so onCreateViewHolder can pick
        // the layout from it.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new CodeHolder(inflater.inflate(R.layout.qr_page_generator, parent, false)) {
                @Override
                String content() {
                    final String text = input.getText().toString();
                    // Empty input returns null, which generate reports with a toast instead of
                    // encoding.
                    return text.isEmpty() ? null : text;
                }
            };
        }
        if (viewType == 1) {
            return new CodeHolder(inflater.inflate(R.layout.qr_page_wifi, parent, false)) {
                @Override
                String content() {
                    final String ssid = input.getText().toString();
                    final EditText password = itemView.findViewById(R.id.password_input);
                    // The SSID is required; the password may be empty, and wifiText then treats
                    // the network as open.
                    return ssid.isEmpty() ? null : wifiText(ssid, password.getText().toString());
                }
            };
        }
        final View page = inflater.inflate(R.layout.qr_page_scanner, parent, false);
        page.findViewById(R.id.scan_screen_btn).setOnClickListener(
                v -> activity.startService(new Intent(activity, ImageCaptureService.class)));
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * The text that phones join a network with; an empty password means an open network.
     */
    public static String wifiText(String ssid, String password) {
        if (TextUtils.isEmpty(password)) {
            // Example: the SSID Home with no password gives WIFI:T:nopass;S:Home;;.
            return "WIFI:T:nopass;S:" + escape(ssid) + ";;";
        }
        return "WIFI:T:WPA;S:" + escape(ssid) + ";P:" + escape(password) + ";;";
    }

    private static String escape(String value) {
        // Puts a backslash before each backslash, semicolon, comma, colon or double quote, so a
        // value can't end its field early; for example, a;b becomes a\;b.
        return value.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }

    public static Bitmap encode(String text, int size) {
        final Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of one module keeps a thin quiet zone around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        final BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            // Writer errors and invalid arguments, such as text too long for a QR code, become a
            // FriendlyException carrying the library's message.
            throw new FriendlyException(e.getMessage());
        }
        // The matrix can be larger than size when the code needs more modules than fit, so the
        // bitmap takes the matrix's own dimensions.
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        final int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black and the rest opaque white, stored row by row at
                // index y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * A page that turns its input into a QR code and saves it as a PNG picture.
     */
    private abstract class CodeHolder extends RecyclerView.ViewHolder {

        final EditText input;
        private final ImageView image;
        private final Button save;
        private Bitmap bitmap;

        CodeHolder(View page) {
            super(page);
            input = page.findViewById(R.id.text_input);
            image = page.findViewById(R.id.qr_image);
            save = page.findViewById(R.id.save_btn);
            page.findViewById(R.id.generate_btn).setOnClickListener(v -> generate());
            save.setOnClickListener(v -> save());
        }

        /**
         * The text to encode, or null when the input is empty.
         */
        abstract String content();

        private void generate() {
            final String content = content();
            if (content == null) {
                ToastHelper.showShort(R.string.qr_empty_input);
                return;
            }
            try {
                // On a failed encode, bitmap is not reassigned, so the previous picture and the
                // Save button state stay as they were.
                bitmap = encode(content, 512);
            } catch (FriendlyException e) {
                ToastHelper.showShort(e.getMessage());
                return;
            }
            image.setImageBitmap(bitmap);
            save.setEnabled(true);
        }

        private void save() {
            final String name = ImageUtils.generateImageName("png");
            final String path = ImageUtils.getPicturePath("QRCodeKit", "QRCode");
            // saveBitmap returns null on failure, which selects the failure toast.
            final boolean saved = ImageUtils.saveBitmap(activity, bitmap, Bitmap.CompressFormat.PNG, path, name) != null;
            ToastHelper.showShort(saved ? R.string.qr_saved : R.string.qr_save_failed);
        }
    }
}
