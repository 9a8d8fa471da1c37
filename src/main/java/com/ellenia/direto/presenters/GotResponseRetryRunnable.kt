package com.ellenia.direto.presenters

/**
 * Loads the payment methods again.
 */
class GotResponseRetryRunnable(private val action : GotResponseErrorAction) : Runnable {
    /**
     * Retry goes back through the presenter and starts a fresh payment methods load.
     */
    override fun run() {
        action!!.presenter.loadPaymentMethods();
    }
}
