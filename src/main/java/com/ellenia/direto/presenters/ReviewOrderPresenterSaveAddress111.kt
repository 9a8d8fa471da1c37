package com.ellenia.direto.presenters

internal class ReviewOrderPresenterSaveAddress111(private val owner: ReviewOrderPresenterSaveAddress11) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        // Sets the presenter's address only once the save callback fires.
        owner.parent.presenter.address = owner.parent.address
    }
}
