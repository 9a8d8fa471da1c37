package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

internal class ReviewOrderPresenterSearchLoyalty1OnError1(val parent: ReviewOrderPresenterSearchLoyalty1, val error: Throwable) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        (it as ReviewOrderFragment).showConnectionError(error, ReviewOrderPresenterSearchLoyalty1OnError11(this))
        // After an error, it still moves on to the address check and payments.
        parent.presenter.checkAddressAndGoToPayments()
    }
}
