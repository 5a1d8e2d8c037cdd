/*
 * Helpers for naming, loading and saving images on shared storage. generateImageName and
 * getPicturePath build a file name and a Pictures-relative path in the form saveBitmap takes.
 * saveBitmap writes the bitmap directly to a file under external storage before Android 10, or
 * through a pending MediaStore entry from Android 10 on. It then asks the media scanner to index
 * the result. loadBitmap reads a content Uri back into a Bitmap and returns null instead of
 * throwing when that fails.
 */
package com.welsavex.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public final class ImageUtils {

    public static String generateImageName(String ext) {
        // The timestamp has second resolution, so two calls in the same second with the same ext
        // return the same name.
        String date = DateFormatter.format(new Date(System.currentTimeMillis()), "yyyy_MM_dd_HHmmss");
        // A null or empty ext gives a name with no trailing dot.
        if (TextUtils.isEmpty(ext)) {
            return "IMG_" + date;
        }
        return "IMG_" + date + "." + ext;
    }

    public static String getPicturePath(String subDir, String fileName) {
        // The path is relative to the storage root; for example, subDir "QR" and "a.png" give
        // Pictures/QR/a.png. The same string serves as the directory under external storage before
        // Android 10 and as RELATIVE_PATH after.
        return Environment.DIRECTORY_PICTURES + File.separator + subDir + File.separator + fileName;
    }

    @Nullable
    public static Bitmap loadBitmap(Context context, Uri uri) {
        // try-with-resources closes the descriptor after decoding; a null descriptor or an
        // IOException both yield null.
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (pfd == null) {
                return null;
            }
            return BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
        } catch (IOException e) {
            ErrorLog.log(e);
            return null;
        }
    }


    /**
     * 将Bitmap保存成图片
     */
    @AnyThread
    @Nullable
    public static Uri saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String path, String fileName) {
        String mimeType;
        // Only PNG, JPEG and WEBP get a real MIME type, and that type is used only for the
        // MediaStore entry.
        switch (format) {
            case PNG: {
                mimeType = "image/png";
                break;
            }
            case JPEG: {
                mimeType = "image/jpeg";
                break;
            }
            case WEBP: {
                mimeType = "image/webp";
                break;
            }
            default: {
                mimeType = "unknown";
                break;
            }
        }

        Uri uri = null;
        // Before Android 10 the file is written directly. mkdirs creates any missing parent
        // directories; if that fails, nothing is written and null is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + path;
            File dirFile = new File(dir);
            if (dirFile.exists() || dirFile.mkdirs()) {
                File imageFile = new File(dirFile, fileName);
                try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                    bitmap.compress(format, 100, fos);
                    uri = Uri.fromFile(imageFile);
                } catch (IOException e) {
                    ErrorLog.log(e);
                }
            }
        } else {
            // Add a specific media item.
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // IS_PENDING keeps the new entry hidden from other apps until it is cleared after the
            // write below.
            values.put(MediaStore.Images.Media.IS_PENDING, true);

            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insertUri == null) {
                return null;
            }
            try (OutputStream output = resolver.openOutputStream(insertUri, "rw")) {
                bitmap.compress(format, 100, output);
                values = new ContentValues();
                values.put(MediaStore.Images.Media.IS_PENDING, false);
                // The save counts only when exactly one row is updated; otherwise uri stays null.
                boolean success = resolver.update(insertUri, values, null, null) == 1;
                uri = success ? insertUri : null;
            } catch (IOException e) {
                ErrorLog.log(e);
                // On a write failure the half-written entry is deleted, so no empty pending item
                // is left behind.
                resolver.delete(insertUri, null, null);
            }
        }
        // Each successful save sends a scan broadcast; from Android 10 on, the intent also grants
        // read access to the content Uri.
        if (uri != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                intent.setFlags(intent.getFlags() | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.sendBroadcast(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(intent);
            }
        }
        return uri;
    }
}
