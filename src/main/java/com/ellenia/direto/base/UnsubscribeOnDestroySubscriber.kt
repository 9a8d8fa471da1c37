/*
 * Unsubscribes the wrapped subscriber, then itself, on the first value emitted.
 */
package com.ellenia.direto.base

import com.ellenia.direto.utils.OnNextSubscriber

import rx.Subscriber

class UnsubscribeOnDestroySubscriber(private val subscriber: Subscriber<*>) : OnNextSubscriber<Any?>() {
    override fun onNext(destroyed: Any?) {
        subscriber.unsubscribe()
        unsubscribe()
    }
}
