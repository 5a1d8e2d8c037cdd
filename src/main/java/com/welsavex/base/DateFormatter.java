/*
 * Builds a new SimpleDateFormat on each call and formats in the default locale and time zone.
 */
package com.welsavex.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
