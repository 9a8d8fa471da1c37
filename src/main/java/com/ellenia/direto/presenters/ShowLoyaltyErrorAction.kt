/*
 * Shows a connection error for a failed loyalty load, with a retry runnable that wraps this action
 * and, through it, the loader.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

internal class ShowLoyaltyErrorAction(val loader: LoadLoyaltyAction, private val error: Throwable) : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.showConnectionError(error, LoadLoyaltyRetryRunnable(this))
    }

}
