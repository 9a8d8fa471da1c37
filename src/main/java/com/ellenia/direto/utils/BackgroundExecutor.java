/*
 * Runs a supplier on the RxJava io scheduler and passes its result to an optional callback on the
 * Android main thread.
 */
package com.ellenia.direto.utils;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class BackgroundExecutor {

    public <T> void executeInBackground(Function0<? extends T> getDataFromDatabase,
            final Function1<? super T, Unit> callback
    ) {
        // fromCallable waits until the subscribe below before running the supplier. An exception
        // it throws reaches OnNextSubscriber's onError, which logs it and skips the callback.
        Observable observable = Observable.fromCallable((Callable) getDataFromDatabase::invoke)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        observable.subscribe((Subscriber) (new OnNextSubscriber<T>() {
            @Override
            public void onNext(T data) {
                // With a null callback the supplier still runs and its result is dropped.
                if(callback != null) {
                    callback.invoke(data);
                }

            }
        }));
    }
}
