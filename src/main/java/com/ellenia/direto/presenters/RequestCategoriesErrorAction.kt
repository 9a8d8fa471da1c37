/*
 * Shows a connection error on the fragment and passes a RetryRequestCategories built from this
 * action, whose public subscriber field exposes the failed request's subscriber.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ItemOptionsFragment

class RequestCategoriesErrorAction(
    val subscriber: RequestCategoriesSubscriber,
    private val error: Throwable
) : (ItemOptionsFragment) -> Unit {

    override fun invoke(fragment: ItemOptionsFragment) {
        fragment.showConnectionError(error, RetryRequestCategories(this))
    }
}
