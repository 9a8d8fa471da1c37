/*
 * Fragment action that opens the payment methods directly, with no fee comparison first.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * Opens the payment methods
 */
internal object OpenPaymentMethodsAction : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.openPaymentMethods()
    }

}
