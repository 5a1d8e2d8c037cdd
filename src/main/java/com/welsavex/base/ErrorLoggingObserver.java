/*
 * Base CompletableObserver that ignores the Disposable and sends errors to ErrorLog; subclasses
 * implement onComplete.
 */
package com.welsavex.base;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public abstract class ErrorLoggingObserver implements CompletableObserver {

    @Override
    public void onSubscribe(Disposable d) {}

    @Override
    public void onError(Throwable e) {
        ErrorLog.log(e);
    }
}
