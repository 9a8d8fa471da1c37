package com.ellenia.direto.presenters

internal class ReviewOrderPresenterSafeUpdateTotal111(private val owner: ReviewOrderPresenterSafeUpdateTotal11) : () -> Unit {
    override fun invoke() {
        // Runs only after models are loaded.
        owner.parent.presenter.calculateTotal()
    }
}
