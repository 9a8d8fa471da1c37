/*
 * Retry runnable that repeats presenter.requestCategories with the same store and category id it
 * was built with.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Store

internal class RequestCategoriesRetryRunnable(
    private val presenter: ItemOptionsPresenter,
    private val store: Store,
    private val categoryId: Long?
) : Runnable {
    override fun run() {
        presenter.requestCategories(store, categoryId)
    }
}
