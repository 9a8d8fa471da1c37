/*
 * Reacts to address changes by storing the address on the presenter and republishing it through
 * addressSubject. It then either clears the view or shows the address, requests a fee when needed,
 * and refreshes totals once the store loads.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.Address

internal class ReviewAddressObserver(val presenter: ReviewOrderPresenter) : Observer<Address?> {

    override fun onChanged(address: Address?) {
        presenter.address = address
        presenter.addressSubject.onNext(address)
        // A null address clears the view and skips all fee work.
        if (address == null) {
            presenter.withView(ClearAddressAction)
            return
        }

        // Fetches a fee only for a saved, complete address that has no fee yet.
        if (presenter.address?.isValid() == true && presenter.address?.deliveryFee == null && presenter.address?.id != null) {
            presenter.address?.let { presenter.updateDeliveryFee(it) }
        }

        presenter.withView(ShowAddressAction(this, address))
        presenter.whenStoreIsLoaded(WhenModelsLoadedFeeAction(this))
    }
}
