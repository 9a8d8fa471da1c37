/*
 * After a failed loyalty search, shows the connection error with a retry, and still moves the
 * presenter on to checkAddressAndGoToPayments.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

internal class LoyaltySearchErrorAction(val parent: LoyaltySearchSubscriber, val error: Throwable) : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.showConnectionError(error, LoyaltySearchRetryRunnable(this))
        parent.presenter.checkAddressAndGoToPayments()
    }
}
