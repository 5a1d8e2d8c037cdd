/*
 * Fires the listener when a view is tapped twice within 300 ms.
 */
package com.welsavex.base;

import android.view.View;

public final class DoubleTapListener implements View.OnClickListener {

    private final BackToTopListener listener;

    private long lastClickTime = 0L;

    public DoubleTapListener(BackToTopListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        final long currentTime = System.currentTimeMillis();
        // A tap more than 300 ms after the recorded time only records itself. For example, taps at
        // 1000 and 1200 ms fire, and since firing leaves the time unchanged, a tap at 1250 fires
        // again.
        if (currentTime - lastClickTime > 300) {
            lastClickTime = currentTime;
        } else {
            listener.backToContentTop();
        }
    }

    public interface BackToTopListener {

        void backToContentTop();
    }
}
