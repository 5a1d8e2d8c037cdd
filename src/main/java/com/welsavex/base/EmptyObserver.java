/*
 * Observer that drops every item and completion, keeping only the error logging from
 * AbstractObserver.
 */
package com.welsavex.base;

public final class EmptyObserver<T> extends AbstractObserver<T> {

    @Override
    public final void onNext(T t) {

    }

    @Override
    public final void onComplete() {

    }
}
