/*
 * Logs errors with stack traces; a null message is logged as the text null.
 */
package com.welsavex.base;

import android.util.Log;

public final class ErrorLog {

    public static void log(Throwable e) {
        Log.e("ErrorLog", String.valueOf(e.getMessage()), e);
    }
}
