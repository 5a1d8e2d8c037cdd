package com.welsavex.toolbox.qrcode;

import android.os.Looper;

import com.welsavex.base.AdsState;
import com.welsavex.base.ScreenScanManager;
import com.welsavex.toolbox.qrcode.activity.MainActivity;
import com.welsavex.toolbox.qrcode.db.AppDatabase;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps the app's own statics from one test to the next in a run; each test starts
 * the process afresh with reset(). await() lets background work finish and runs the main looper.
 */
public final class AppState {

    public static void reset() throws Exception {
        set(AppDatabase.class, "instance");
        set(MainActivity.class, "rateUsPending");
        AdsState.initialized = false;
        ScreenScanManager.getInstance().status = 0;
    }

    private static void set(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
