package com.welsavex.base;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Shows toasts through the application context, so no Activity is needed.
 */
public final class ToastHelper {

    public static void showShort(int resId) {
        showShort(Utils.getApp().getText(resId));
    }

    public static void showShort(CharSequence text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(int resId) {
        Toast.makeText(Utils.getApp(), resId, Toast.LENGTH_LONG).show();
    }
}
