package com.ellenia.direto.presenters

/**
 * Retry of a failed categories request, for the same store.
 */
class CategoriesErrorRetryRunnable(private val lambda: CategoriesErrorLambda) : Runnable {
    override fun run() {
        // Uses the store held by the failing request's lambda.
        lambda.outer.presenter.requestCategories(lambda.outer.store)
    }
}
