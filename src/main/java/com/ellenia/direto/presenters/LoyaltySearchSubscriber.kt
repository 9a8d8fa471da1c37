/*
 * Feeds a loyalty lookup for one cart back to the presenter: values go to foundLoyaltyResponse
 * with the cart id, and completion and errors become view actions.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.wrapper.UserLoyaltyResponse
import rx.Subscriber

class LoyaltySearchSubscriber internal constructor(val presenter: ReviewOrderPresenter, val cartId: Long) : Subscriber<Any>() {

    override fun onNext(t: Any?) {
        // Other types throw ClassCastException.
        val response = t as UserLoyaltyResponse
        presenter.foundLoyaltyResponse(cartId, response)
    }

    override fun onCompleted() {
        presenter.withView(LoyaltySearchCompletedAction.instance)
    }

    override fun onError(e: Throwable) {
        presenter.withView(LoyaltySearchErrorAction(this, e))
    }
}
