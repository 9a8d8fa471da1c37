package com.ellenia.direto.extensions

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer

/**
 * Hands the next value (the current one, if there is one) to onValue once, then stops
 * observing. Observes without a lifecycle, so it fires even if no screen is active.
 */
fun <T> LiveData<T>.observeOnce(onValue: (T?) -> Unit) {
    observeForever(object : Observer<T> {
        override fun onChanged(value: T?) {
            // The observer is removed before onValue runs, so a value set from inside onValue
            // doesn't come back to it.
            removeObserver(this)
            onValue(value)
        }
    })
}

/**
 * Hands every value of liveData to onValue while this owner is active.
 */
fun <T> LifecycleOwner.observe(liveData: LiveData<T>, onValue: (T?) -> Unit) {
    // LiveData removes this observer when the owner is destroyed, so there is nothing to
    // unregister.
    liveData.observe(this, Observer { onValue(it) })
}
