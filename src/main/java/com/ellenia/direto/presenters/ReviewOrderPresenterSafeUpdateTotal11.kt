package com.ellenia.direto.presenters

internal class ReviewOrderPresenterSafeUpdateTotal11(val parent: ReviewOrderPresenterSafeUpdateTotal1) : () -> Unit {
    override fun invoke() {
        // Defers calculateTotal until the presenter's models are available.
        parent.presenter.whenModelsAreLoaded(ReviewOrderPresenterSafeUpdateTotal111(this))
    }
}
