/*
 * Implements SingleObserver with empty onSubscribe and onSuccess, so a subscriber overrides just
 * the callbacks it uses; the value is dropped unless onSuccess is overridden.
 */
package com.yr.cdread.observer;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * Single observer for fire-and-forget tasks; errors are printed and otherwise ignored.
 */
public class BaseSingleObserver<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
