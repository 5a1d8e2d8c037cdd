/*
 * Probes vendor-specific APIs by reflection to tell whether the screen has a notch. Each check
 * loads a class that may not exist on the device. Any Throwable, such as a missing class or
 * method, is printed and turned into false, so callers always get a boolean.
 */
package com.welsavex.base;

import android.app.Activity;

import java.lang.reflect.Method;

public final class NotchUtils {

    /**
     * 判断是否有华为刘海屏
     */
    public static boolean hasHuaweiNotch(Activity activity) {
        try {
            final ClassLoader classLoader = activity.getClassLoader();
            final String packageClassName = "com.huawei.android.util.HwNotchSizeUtil";
            final Class<?> cls = classLoader.loadClass(packageClassName);
            final String memberName = "hasNotchInScreen";
            final Method method = cls.getMethod(memberName);
            // The method is static, so invoke ignores the Class object passed as receiver.
            return ((boolean) method.invoke(cls));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasMiuiNotch(Activity activity) {
        try {
            final ClassLoader classLoader = activity.getClassLoader();
            final String packageClassName = "android.os.SystemProperties";
            final Class<?> cls = classLoader.loadClass(packageClassName);
            final Method method = cls.getMethod("getInt", String.class, int.class);
            // Reads the "ro.miui.notch" system property with 0 as the default; only a value of
            // exactly 1 counts as a notch.
            final int notch = (int) method.invoke(cls, "ro.miui.notch", 0);
            return notch == 1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isFtFeatureNotchSupported() {
        try {
            // Uses Class.forName rather than an Activity's class loader, so this check takes no
            // argument.
            final Class ftFeature = Class.forName("android.util.FtFeature");
            final Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            return ((boolean) method.invoke(ftFeature, 0x00000020));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
