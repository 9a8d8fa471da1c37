/*
 * Shows a connection error for a failed business-hours lookup, with a retry runnable that wraps
 * this action.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.repositories.BusinessHourRepository

internal class ReviewBusinessHoursErrorAction(val parent: ReviewBusinessHoursObserver, val result: BusinessHourRepository.Result) : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.showConnectionError(
                (result as BusinessHourRepository.Result.Error).error!!,
                ReviewBusinessHoursRetryRunnable(this))
    }
}
