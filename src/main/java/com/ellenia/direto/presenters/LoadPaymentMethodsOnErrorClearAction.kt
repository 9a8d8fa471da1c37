package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.PaymentMethodsFragment

/**
 * Hides the loading indicator after a failed payment methods load, once the error is shown.
 */
object LoadPaymentMethodsOnErrorClearAction : (PaymentMethodsFragment) -> Unit {
    /**
     * One shared, stateless instance; it only hides the loading indicator and leaves the error
     * shown.
     */
    override fun invoke(fragment: PaymentMethodsFragment) {
        fragment.hideLoading()
    }
}
