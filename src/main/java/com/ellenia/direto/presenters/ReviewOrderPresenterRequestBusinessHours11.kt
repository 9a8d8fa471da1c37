package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.repositories.BusinessHourRepository

/**
 * Casts the view to ReviewOrderFragment and result to Error, and throws ClassCastException for any
 * other type.
 */
internal class ReviewOrderPresenterRequestBusinessHours11(val parent: ReviewOrderPresenterRequestBusinessHours1, val result: BusinessHourRepository.Result) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        (it as ReviewOrderFragment).showConnectionError(
                (result as BusinessHourRepository.Result.Error).error!!,
                ReviewOrderPresenterRequestBusinessHours111(this))
    }
}
