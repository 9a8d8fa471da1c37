package com.ellenia.direto.presenters

/**
 * Retry of a failed business-hours request: asks again for the hours of the presenter's store.
 */
class BusinessHoursRetryRunnable(private val lambda: BusinessHoursErrorLambda) : Runnable {
    override fun run() {
        val presenter = lambda.outer.presenter
        // With no store there is nothing to retry, so the request is skipped silently.
        presenter.store?.let { presenter.requestBusinessHours(it) }
    }
}
