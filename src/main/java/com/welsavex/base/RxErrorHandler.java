package com.welsavex.base;

import io.reactivex.functions.Consumer;

/**
 * The RxJava error handler: errors that reach no observer are logged.
 */
public final class RxErrorHandler implements Consumer<Throwable> {

    @Override
    public void accept(Throwable e) {
        ErrorLog.log(e);
    }
}
