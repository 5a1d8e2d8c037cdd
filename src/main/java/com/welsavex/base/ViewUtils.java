/*
 * Runs a callback once, at the view's next global layout, then removes its own listener so later
 * layouts do not call it again.
 */
package com.welsavex.base;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ViewUtils {

    public interface OnGlobalLayoutCallback {
        void onGlobalLayout(View view);
    }

    public static void addOnGlobalLayoutCallback(View view, OnGlobalLayoutCallback callback) {
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        // The observer is fetched again rather than captured, because the one
                        // obtained at registration may no longer be alive when layout happens.
                        final ViewTreeObserver observer = view.getViewTreeObserver();
                        observer.removeOnGlobalLayoutListener(this);
                        callback.onGlobalLayout(view);
                    }
                });
    }
}
