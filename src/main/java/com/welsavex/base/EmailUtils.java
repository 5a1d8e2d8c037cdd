package com.welsavex.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class EmailUtils {

    /**
     * Opens a mail app with a new message to the address; without one a message is shown.
     */
    public static void sendEmail(Context context, String email) {
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        IntentUtils.startActivitySafely(context, intent);
    }
}
