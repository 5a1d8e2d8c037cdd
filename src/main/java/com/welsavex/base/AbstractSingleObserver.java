package com.welsavex.base;

/**
 * Ignores the subscription handle and logs errors; both remain overridable.
 */
public abstract class AbstractSingleObserver<T> implements SingleValueObserver<T> {

    @Override
    public void onSubscribe(DisposableHandle d) {

    }

    @Override
    public void onError(Throwable e) {
        ErrorLog.log(e);
    }
}
