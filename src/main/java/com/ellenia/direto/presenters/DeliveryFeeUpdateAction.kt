/*
 * Reads the delivery fee out of an address response, copies it onto the given address and has the
 * presenter save that address; when no fee comes back, it logs an error instead.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.wrapper.AddressResponse
import rx.functions.Action1
import timber.log.Timber

@Suppress("UNUSED")
class DeliveryFeeUpdateAction<T>(private val presenter: ReviewOrderPresenter, private val addressToUpdate: Address) : Action1<T> {
    override fun call(t: T) {
        // t must be an AddressResponse, or the cast throws; a null data or address gives a null
        // fee, which takes the logging branch.
        val deliveryFee = (t as AddressResponse).data?.address?.deliveryFee
        if (deliveryFee != null) {
            addressToUpdate.deliveryFee = deliveryFee
            presenter.saveAddress(addressToUpdate)
        } else {
            Timber.e(Throwable(), "tried to update delivery fee, but the new one is not good")
        }
    }
}
