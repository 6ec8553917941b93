/*
 * Gives every Observer callback an empty body apart from onError, which prints the stack trace. A
 * subclass overriding only onNext still has an onError, so a failed request does not crash the
 * app.
 */
package com.yr.cdread.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for engine requests; subclasses override the callbacks they need. Errors are printed
 * and otherwise ignored.
 */
public class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
