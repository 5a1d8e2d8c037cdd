// Stand-in for AndroidX's ContextCompat: reads a colour resource.
package com.welsavex.base;

import android.content.Context;

public final class ContextHelper {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
