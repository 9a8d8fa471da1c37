package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.PaymentMethodsFragment

/**
 * Hides the loading indicator once the payment methods have loaded.
 */
object LoadPaymentMethodsOnCompletedAction : (PaymentMethodsFragment) -> Unit {
    override fun invoke(fragment: PaymentMethodsFragment) {
        // A stateless object, so one instance serves every completion.
        fragment.hideLoading()
    }
}
