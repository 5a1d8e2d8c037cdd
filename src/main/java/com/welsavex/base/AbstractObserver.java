package com.welsavex.base;

/**
 * Subscription and error handling are final; onComplete stays an overridable no-op.
 */
public abstract class AbstractObserver<T> implements ItemObserver<T> {

    @Override
    public final void onSubscribe(DisposableHandle d) {

    }

    @Override
    public void onComplete() {
        
    }

    @Override
    public final void onError(Throwable e) {
        ErrorLog.log(e);
    }
}
