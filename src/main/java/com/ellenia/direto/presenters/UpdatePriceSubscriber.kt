/*
 * Receives computed prices. Each value becomes the presenter's totalPrice and triggers a fragment
 * update. Errors show a generic message and are logged.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.utils.OnNextSubscriber
import timber.log.Timber

class UpdatePriceSubscriber(
        private val presenter: ItemOptionsPresenter
) : OnNextSubscriber<Double>() {

    override fun onNext(value: Double) {
        // The value is stored before the action is queued, because UpdatePriceNextAction reads
        // totalPrice with !! when it runs.
        presenter.totalPrice = value
        presenter.withFragment(UpdatePriceNextAction(presenter))
    }

    override fun onError(e: Throwable) {
        presenter.withFragment(UpdatePriceErrorAction(presenter))
        Timber.e(e, "something wrong calculating price")
    }
}
