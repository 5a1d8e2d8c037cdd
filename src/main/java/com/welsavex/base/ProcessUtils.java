package com.welsavex.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public final class ProcessUtils {

    /**
     * True in the app's main process, whose name is the package name.
     */
    public static boolean isMainProcess() {
        return Utils.getApp().getPackageName().equals(Application.getProcessName());
    }
}
