package com.ellenia.direto.presenters

internal class AddressSavedCallback(private val owner: SaveAddressForStoreAction) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        // Sets the presenter's address only once the save callback fires.
        owner.parent.presenter.address = owner.parent.address
    }
}
