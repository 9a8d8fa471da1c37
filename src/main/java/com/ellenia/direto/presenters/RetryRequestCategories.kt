package com.ellenia.direto.presenters

/**
 * Retry of a failed categories request, with the same store and id.
 */
class RetryRequestCategories(private val action: RequestCategoriesErrorAction) : Runnable {
    override fun run() {
        val subscriber = action.subscriber
        // Reads store and id from the failed request's subscriber when the retry runs.
        subscriber.presenter.requestCategories(subscriber.store, subscriber.id)
    }
}
