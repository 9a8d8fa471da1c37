package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.Address

internal class ReviewOrderPresenterSetupAddressObserver1(val presenter: ReviewOrderPresenter) : Observer<Address?> {

    override fun onChanged(address: Address?) {
        // Stores the address and emits it first, so subscribers also see null.
        presenter.address = address
        presenter.addressSubject.onNext(address)
        if (address == null) {
            presenter.withView(ReviewOrderPresenterSetupAddressObserver11)
            return
        }

        // Fetches a fee only for a saved, complete address that has no fee yet.
        if (presenter.address?.isValid() == true && presenter.address?.deliveryFee == null && presenter.address?.id != null) {
            presenter.address?.let { presenter.updateDeliveryFee(it) }
        }

        presenter.withView(ReviewOrderPresenterSetupAddressObserver13(this, address))
        // The total waits until the store is loaded.
        presenter.whenStoreIsLoaded(ReviewOrderPresenterSetupAddressObserver14(this))
    }
}
