/*
 * Base RxJava Observer that ignores subscription and sends errors to ErrorLog, leaving onNext to
 * subclasses and onComplete open to override.
 */
package com.welsavex.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class AbstractObserver<T> implements Observer<T> {

    @Override
    public final void onSubscribe(Disposable d) {

    }

    @Override
    public void onComplete() {
        
    }

    @Override
    public final void onError(Throwable e) {
        ErrorLog.log(e);
    }
}
