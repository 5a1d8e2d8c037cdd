/*
 * CompletableObserver that ignores completion and only logs errors, for Completables whose result
 * is not needed.
 */
package com.welsavex.base;

public final class EmptyCompletableObserver extends ErrorLoggingObserver {

    @Override
    public final void onComplete() {

    }
}
