package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * Opens the payment methods when the fee value hasn't changed
 */
internal object KeepFeeOpenPaymentsAction : (ReviewOrderFragment) -> Unit {

    /**
     * Used when the fee settings differ but the computed amount is unchanged.
     */
    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.openPaymentMethods()
    }

}
