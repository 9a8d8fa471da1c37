/*
 * Reusable RxJava transformer that subscribes on the IO pool and delivers results on the Android
 * main thread. Callers get one from create() and pass it to compose(), as registerPushToken does.
 */
package com.ellenia.direto.base;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DefaultSchedulers<T> implements Observable.Transformer<T, T> {

  @SuppressWarnings("unchecked")
  @Override
  public Observable<T> call(Observable<T> tObservable) {
    return tObservable
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread());
  }

  private DefaultSchedulers() {}

  public static <T> DefaultSchedulers<T> create() {
    return new DefaultSchedulers<>();
  }

  public static Scheduler ioScheduler() {
    return Schedulers.io();
  }
}
