package com.welsavex.base;

/**
 * Subscription, completion and errors are sealed, leaving only value callbacks.
 */
public abstract class AbstractFinalObserver<T> implements ValueObserver<T> {

    @Override
    public final void onSubscribe(DisposableHandle d) {

    }

    @Override
    public final void onComplete() {

    }

    @Override
    public final void onError(Throwable e) {
        ErrorLog.log(e);
    }
}
