package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * Opens the payment methods when the returned fee has the same settings as the current one
 */
internal object ConfirmAddressOpenPaymentsAction : (ReviewOrderFragment) -> Unit {

    /**
     * Used when the server returns a fee with the same type and values as the saved one.
     */
    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.openPaymentMethods()
    }

}
