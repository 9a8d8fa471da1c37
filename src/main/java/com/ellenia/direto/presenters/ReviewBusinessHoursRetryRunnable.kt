package com.ellenia.direto.presenters

/**
 * Retry of the business hours, for the presenter's store.
 */
internal class ReviewBusinessHoursRetryRunnable(private val owner: ReviewBusinessHoursErrorAction) : Runnable {
    override fun run() {
        val presenter = owner.parent.presenter
        // With no store loaded this passes null, which requestBusinessHours sends as an empty
        // name.
        presenter.requestBusinessHours(presenter.store?.encodedName)
    }
}
