/*
 * Defers saving until the presenter's address is loaded, handing itself to
 * SaveAddressForStoreAction.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Address

internal class SaveAddressAction(val presenter: ReviewOrderPresenter, val address: Address) : () -> Unit {
    override fun invoke() {
        presenter.whenAddressIsLoaded(SaveAddressForStoreAction(this))
    }
}
