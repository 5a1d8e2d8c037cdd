/*
 * Decodes QR codes. The Bitmap path copies the pixels into an ARGB int array and wraps it as a
 * ZXing luminance source. The source path binarizes that and runs the QR reader with the
 * try-harder hint. Any reader failure becomes a FriendlyException whose message the caller can
 * show.
 */
package com.welsavex.base;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welsavex.base.exception.FriendlyException;

import java.util.Collections;

public final class QrDecoder {

    /**
     * Returns the text of the QR code in the picture, or throws FriendlyException when there is
     * none.
     */
    public static String decode(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Holds width * height ints, so a large picture costs four more bytes per pixel here, on
        // top of the bitmap itself.
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    public static String decode(LuminanceSource source) {
        try {
            return new QRCodeReader()
                    .decode(new BinaryBitmap(new HybridBinarizer(source)),
                            Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE))
                    .getText();
        } catch (ReaderException e) {
            throw new FriendlyException("No QR code found");
        }
    }
}
