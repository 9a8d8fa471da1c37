/*
 * Shows a connection error on the store fragment together with a retry action built from the
 * subscriber that failed.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment

class ErrorDisplayAction(private val subscriber: LoadByEncodedNameSubscriber, private val error: Throwable) : (StoreFragment) -> Unit {
    override fun invoke(view: StoreFragment) {
        // The subscriber that failed is passed on, so RetryAfterErrorAction receives its presenter
        // and encoded name.
        view.showConnectionError(error, RetryAfterErrorAction(subscriber))
    }
}
