package com.ellenia.direto.utils

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.Observer

/**
 * Mirrors a source LiveData and keeps the last value it delivered, so an observer added later
 * gets that value at once, and value can be read while nothing observes.
 */
class CachedLiveData<T>(source: LiveData<T>) : MediatorLiveData<T>() {

    init {
        // A mediator only observes its sources while it has an active observer. While it has none,
        // value stays at the last one seen.
        addSource(source, Observer { value = it })
    }
}
