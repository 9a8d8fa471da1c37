/*
 * Ignores the saved value and copies the parent's address onto the presenter.
 */
package com.ellenia.direto.presenters

internal class AddressSavedCallback(private val owner: SaveAddressForStoreAction) : (Any?) -> Unit {

    override fun invoke(savedAddress: Any?) {
        owner.parent.presenter.address = owner.parent.address
    }
}
