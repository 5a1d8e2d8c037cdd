/*
 * Starts activities from intents without crashing when nothing can handle them.
 * startActivitySafely first asks the PackageManager whether any default-category activity matches,
 * then starts it, turning failures into a toast and a false result. The store helpers build a
 * market details Uri for a package name and launch it through the same path.
 */
package com.welsavex.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class IntentUtils {

    /**
     * 安全地启动Activity
     */
    public static boolean startActivitySafely(Context target, Intent intent) {
        // Only activities that accept the default category are counted, since those are the ones
        // an implicit startActivity can reach.
        boolean isIntentSafe = !target.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .isEmpty();
        if (isIntentSafe) {
            try {
                target.startActivity(intent);
                return true;
            } catch (Exception e) {
                ErrorLog.log(e);
                ToastHelper.showShort(e.getLocalizedMessage());
            }
        } else {
            // With no match, a fixed string resource is shown instead of an exception message.
            ToastHelper.showShort(R.string.vv_not_found_export_app);
        }
        return false;
    }

    public static void openMarket(Context context, String packageName) {
        final Uri uri = Uri.parse("market://details?id=" + packageName);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivitySafely(context, intent);
    }

    /**
     * Tries one fixed store app first. If starting it throws, for example because that app is not
     * installed, fallbackUrl is opened as a plain view Uri.
     */
    public static void openMarketWithFallback(Context context, String packageName, String fallbackUrl) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.setPackage("com.coolapk.market");
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorLog.log(e);
            // The fallback goes through startActivitySafely, so a device with no viewer for the
            // URL gets a toast rather than a crash.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
            startActivitySafely(context, intent);
        }
    }
}
