/*
 * Bridges a LiveData Observer to an OnNextSubscriber.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.utils.OnNextSubscriber

class AddressObserver<T>(private val subscriber: OnNextSubscriber<in Address>) : Observer<Address?> {
    override fun onChanged(address: Address?) {
        // Every change, null included, is forwarded, and onCompleted follows each one, so repeated
        // changes complete the subscriber repeatedly.
        subscriber.onNext(address)
        subscriber.onCompleted()
    }
}
