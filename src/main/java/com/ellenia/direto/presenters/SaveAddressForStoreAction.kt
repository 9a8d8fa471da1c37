/*
 * Saves the parent SaveAddressAction's address under the presenter's store, then continues through
 * AddressSavedCallback.
 */
package com.ellenia.direto.presenters

internal class SaveAddressForStoreAction(val parent: SaveAddressAction) : () -> Unit {
    override fun invoke() {
        // The presenter's store must be loaded, or the !! throws.
        parent.presenter.addressRepository
                .saveAddress(parent.address, parent.presenter.store!!.id, AddressSavedCallback(this))
    }
}
