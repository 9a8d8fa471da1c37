package com.ellenia.direto.presenters

/**
 * Recalculates the total once the store, and then the other models, are loaded.
 */
internal class ReviewOrderPresenterSafeUpdateTotal1(val presenter: ReviewOrderPresenter) : () -> Unit {
    override fun invoke() {
        presenter.whenStoreIsLoaded(ReviewOrderPresenterSafeUpdateTotal11(this))
    }
}
