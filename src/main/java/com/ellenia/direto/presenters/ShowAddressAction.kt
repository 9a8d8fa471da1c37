/*
 * Pushes an address into the fragment: wait times from the presenter's current fee, then the time
 * estimate, then the address text.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.model.entity.Address

internal class ShowAddressAction(private val parent: ReviewAddressObserver, private val address: Address) : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {

        fragment.run {
            // Wait times become null when the presenter's address or its fee is missing.
            mMinWait = parent.presenter.address?.deliveryFee?.minWaitingTime
            mMaxWait = parent.presenter.address?.deliveryFee?.maxWaitingTime
            updateTimeEstimate()
            // A null fullAddress shows as empty text.
            setAddress(address.fullAddress ?: "", address.isTakeout())
        }
    }
}
