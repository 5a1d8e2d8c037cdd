/*
 * Initializes the utilcode helpers when the process starts, so later Utils.getApp calls have an
 * application.
 */
package com.welsavex.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
