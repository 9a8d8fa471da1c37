package com.ellenia.direto.presenters

internal class ReviewOrderPresenterSetupAddressObserver14(val parent: ReviewOrderPresenterSetupAddressObserver1) : () -> Unit {
    override fun invoke() {
        // Both steps run only once the models are loaded.
        parent.presenter.whenModelsAreLoaded(ReviewOrderPresenterSetupAddressObserver141(this))
    }
}
