/*
 * RxJava subscriber for a categories request. Each response goes to the presenter together with
 * the requested id. The presenter's loading count is decremented when the stream ends, whether it
 * completes or fails.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.CategoriesResponse
import rx.Subscriber

class RequestCategoriesSubscriber constructor(
    val presenter: ItemOptionsPresenter,
    val store: Store,
    val id: Long?
) : Subscriber<CategoriesResponse>() {

    override fun onNext(response: CategoriesResponse) {
        presenter.onGotCategoriesResponse(response, id)
    }

    override fun onCompleted() {
        presenter.decrementLoading()
    }

    /**
     * The error action is queued first and loading is then decremented here, because RxJava does
     * not call onCompleted after onError.
     */
    override fun onError(e: Throwable) {
        presenter.withFragment(RequestCategoriesErrorAction(this, e))
        presenter.decrementLoading()
    }
}
