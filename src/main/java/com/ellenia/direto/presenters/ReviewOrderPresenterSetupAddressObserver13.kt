package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.model.entity.Address

internal class ReviewOrderPresenterSetupAddressObserver13(private val parent: ReviewOrderPresenterSetupAddressObserver1, private val address: Address) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {

        (p1 as ReviewOrderFragment).run {
            // Wait times come from the presenter's address, not the address argument. They are
            // null when it has no delivery fee.
            mMinWait = parent.presenter.address?.deliveryFee?.minWaitingTime
            mMaxWait = parent.presenter.address?.deliveryFee?.maxWaitingTime
            // Refreshes the estimate before the address text is set.
            updateTimeEstimate()
            setAddress(address.fullAddress ?: "", address.isTakeout())
        }
    }
}
