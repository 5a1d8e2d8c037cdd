/*
 * Copies plain text to the system clipboard using the application context from Utils.getApp, so
 * callers need no Context. When the clipboard service is not available, the call silently does
 * nothing.
 */
package com.welsavex.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

public final class ClipboardUtils {

    public static void copyText(CharSequence text) {
        final Context context = Utils.getApp();
        final ClipboardManager clipboardManager =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
