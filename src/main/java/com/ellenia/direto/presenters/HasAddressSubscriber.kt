/*
 * Turns an address result into a yes-or-no answer about whether an address exists.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.utils.OnNextSubscriber

class HasAddressSubscriber(private val subscriber: OnNextSubscriber<Boolean>) : OnNextSubscriber<Address?>() {
    override fun onNext(address: Address?) {
        // A null address sends false and any non-null address sends true.
        subscriber.onNext(address != null)
        subscriber.onCompleted()
    }
}
