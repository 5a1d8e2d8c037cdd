/*
 * Click listener that ignores clicks within one second of the previous click, timed with elapsed
 * realtime so wall-clock changes have no effect.
 */
package com.welsavex.base;

import android.os.SystemClock;
import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        final long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime > 1000) {
            onThrottledClick();
        }
        // The time is updated even for ignored clicks, so taps every 500 ms keep suppressing each
        // other after the first.
        lastClickTime = now;
    }

    protected abstract void onThrottledClick();
}
