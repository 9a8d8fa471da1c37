package com.ellenia.direto.presenters

internal class ReviewOrderPresenterSaveAddress11(val parent: ReviewOrderPresenterSaveAddress1) : () -> Unit {
    override fun invoke() {
        // Saves under the store id, and needs the store to be loaded.
        parent.presenter.addressRepository
                .saveAddress(parent.address, parent.presenter.store!!.id, ReviewOrderPresenterSaveAddress111(this))
    }
}
