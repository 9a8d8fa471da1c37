/*
 * Subscriber that ignores values and completion and only logs errors; all three methods are final.
 */
package com.ellenia.direto.utils;

import rx.Subscriber;

import timber.log.Timber;

public class DefaultSubscriber<T> extends Subscriber<T> {

    public final void onError(Throwable e) {
        Timber.e(e, "Error on OnNextSubscriber");
    }

    public final void onCompleted() {
    }

    public final void onNext(T t) {
    }
}
