package com.welsavex.base;

/**
 * Ignores the subscription handle; errors are only logged, and subclasses may override.
 */
public abstract class ErrorLoggingObserver implements CompletionObserver {

    @Override
    public void onSubscribe(DisposableHandle d) {}

    @Override
    public void onError(Throwable e) {
        ErrorLog.log(e);
    }
}
