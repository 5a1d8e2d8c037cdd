/*
 * Base RxJava Observer that fixes subscription and completion as no-ops and sends every error to
 * ErrorLog, so subclasses implement only onNext.
 */
package com.welsavex.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class AbstractFinalObserver<T> implements Observer<T> {

    @Override
    public final void onSubscribe(Disposable d) {

    }

    @Override
    public final void onComplete() {

    }

    @Override
    public final void onError(Throwable e) {
        ErrorLog.log(e);
    }
}
