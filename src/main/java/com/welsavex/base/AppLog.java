/*
 * Sends debug messages to logcat under the fixed tag AppLog.
 */
package com.welsavex.base;

import android.util.Log;

public final class AppLog {

    public static void debug(String message) {
        Log.d("AppLog", message);
    }
}
