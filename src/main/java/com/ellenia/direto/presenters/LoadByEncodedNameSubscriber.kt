/*
 * Receives the store response loaded for one encoded name and reports it to the presenter.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.wrapper.StoreResponse
import com.ellenia.direto.utils.OnNextSubscriber

class LoadByEncodedNameSubscriber(val presenter: StorePresenter, val encodedName: String) : OnNextSubscriber<StoreResponse>() {
    override fun onNext(response: StoreResponse) {
        presenter.onGotStoreResponse(encodedName, response)
    }

    override fun onError(e: Throwable) {
        // The error and its retry are shown before StoreErrorFinishedAction runs; both go through
        // withView.
        presenter.withView(ErrorDisplayAction(this, e))
        presenter.withView(StoreErrorFinishedAction)
    }

    override fun onCompleted() {
        // Only a successful stream reaches this, so StoreLoadCompletedAction follows onNext, while
        // errors take the onError path.
        presenter.withView(StoreLoadCompletedAction)
    }
}
