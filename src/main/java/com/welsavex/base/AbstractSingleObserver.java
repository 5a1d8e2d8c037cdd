/*
 * Base SingleObserver that ignores the Disposable and logs errors through ErrorLog; subclasses
 * supply onSuccess and may override both.
 */
package com.welsavex.base;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public abstract class AbstractSingleObserver<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        ErrorLog.log(e);
    }
}
