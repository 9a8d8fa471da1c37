/*
 * Passes a loaded store to a subscriber and completes it.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.utils.OnNextSubscriber

class StoreLoadedCallback(private val subscriber: OnNextSubscriber<Store>) : (Store?) -> Unit {
    override fun invoke(store: Store?) {
        // A null store is ignored, so the subscriber receives neither onNext nor onCompleted.
        if (store != null) {
            subscriber.onNext(store)
            subscriber.onCompleted()
        }
    }
}
