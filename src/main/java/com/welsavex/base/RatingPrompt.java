package com.welsavex.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * Asks for a rating until the user has chosen to rate; the choice is kept across restarts.
 */
public final class RatingPrompt {

    public static boolean shouldPrompt() {
        return !prefs().getBoolean("rated", false);
    }

    public static void markRated() {
        prefs().edit().putBoolean("rated", true).apply();
    }

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("rating", Context.MODE_PRIVATE);
    }
}
