package com.welsavex.base;

import android.app.Activity;
import android.content.Intent;

public final class ImagePicker {

    /**
     * The picked image comes back to the activity's onActivityResult with this request code.
     */
    public static final int REQUEST_CODE = 12345;

    public static void open(Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
