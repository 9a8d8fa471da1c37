package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.PaymentMethodsFragment

/**
 * Action is executed in response to an error during the loading of payment methods.
 */
class LoadPaymentMethodsOnErrorAction(private val outer : LoadPaymentMethodsSubscriber, private val error : Throwable) : ((PaymentMethodsFragment) -> Unit) {
    /**
     * Retrying goes back through the subscriber's presenter, so each retry starts a fresh load
     * rather than reusing this failed one.
     */
    override fun invoke(fragment: PaymentMethodsFragment) {
        fragment!!.showConnectionError(
            error,
            Runnable {
                outer!!.presenter.loadPaymentMethods()
            }
        )
    }
}
