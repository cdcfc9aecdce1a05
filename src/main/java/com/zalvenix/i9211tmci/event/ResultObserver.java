/*
 * Adapts a raw RxJava Observer to four abstract callbacks. Each item is cast to String for
 * handleMessage. On error or completion the stored subscription is disposed before the subclass is
 * told.
 */
package com.zalvenix.i9211tmci.event;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ResultObserver implements Observer {
    Disposable disposable;

    @Override
    public void onNext(Object o) {
        // Items must be Strings; any other type throws ClassCastException here.
        dispatchMessage((String) o);
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        handleSubscribe(d);
    }

    public void dispatchMessage(String msg) {
        handleMessage(msg);
    }

    @Override
    public void onError(Throwable e) {
        // The null check covers a terminal call that arrives before onSubscribe has stored the
        // Disposable.
        if (disposable != null) disposable.dispose();
        handleError(e);
    }

    @Override
    public void onComplete() {
        if (disposable != null) disposable.dispose();
        handleDone();
    }

    public abstract void handleDone();

    public abstract void handleSubscribe(Disposable d);

    public abstract void handleMessage(String msg);

    public abstract void handleError(Throwable e);
}
