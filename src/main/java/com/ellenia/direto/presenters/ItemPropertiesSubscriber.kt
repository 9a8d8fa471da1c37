/*
 * RxJava subscriber for item-properties responses. It forwards each new response to the presenter
 * and offers a retry of loadItem on error. It calls decrementLoading on completion or error.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.ItemPropertiesResponse
import rx.Subscriber

class ItemPropertiesSubscriber(private val presenter: ItemOptionsPresenter, private val store: Store) : Subscriber<ItemPropertiesResponse>() {

    override fun onNext(response: ItemPropertiesResponse) {
        val last = presenter.propertiesResponse
        // Skips a response whose hash matches the last stored one, treating it as unchanged.
        if (last != null && response.hashCode() == last.hashCode()) {
            return
        }
        presenter.onGotResponse(response)
    }

    override fun onCompleted() {
        presenter.decrementLoading()
    }

    override fun onError(e: Throwable) {
        presenter.withFragment { fragment ->
            fragment.showConnectionError(e, Runnable {
                presenter.loadItem(store)
            })
        }
        presenter.decrementLoading()
    }
}
