package com.ellenia.direto.presenters

/**
 * Retry of the loyalty search.
 */
internal class ReviewOrderPresenterSearchLoyalty1OnError11(private val owner: ReviewOrderPresenterSearchLoyalty1OnError1) : Runnable {
    override fun run() {
        owner.parent.presenter.searchLoyalty(owner.parent.cartId)
    }
}
