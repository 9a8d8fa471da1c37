package com.ellenia.direto.presenters

internal class ReviewOrderPresenterSetupAddressObserver141(private val owner: ReviewOrderPresenterSetupAddressObserver14) : () -> Unit {
    override fun invoke() {
        // Recalculates the total before the fee notes are set.
        owner.parent.presenter.calculateTotal()
        owner.parent.presenter.setDeliveryFeeNotes()
    }
}
