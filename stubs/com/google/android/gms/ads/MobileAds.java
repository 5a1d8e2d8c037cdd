// Stand-in for the ads SDK: records the initialization and reaches no server.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static String appId;

    public static void initialize(Context context, String appId) {
        MobileAds.appId = appId;
    }
}
