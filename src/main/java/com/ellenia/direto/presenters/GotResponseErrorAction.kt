package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.PaymentMethodsFragment
import com.ellenia.direto.utils.UnexpectedResponse

/**
 * Action shows an unexpected response error that lets the user load the payment
 * methods again.
 */
class GotResponseErrorAction(val presenter : PaymentMethodsPresenter) : ((PaymentMethodsFragment) -> Unit) {
    /**
     * The error is always an UnexpectedResponse, because the response arrived but could not be
     * used.
     */
    override fun invoke(fragment: PaymentMethodsFragment) {
        fragment!!.showConnectionError(UnexpectedResponse(), GotResponseRetryRunnable(this));
    }
}
