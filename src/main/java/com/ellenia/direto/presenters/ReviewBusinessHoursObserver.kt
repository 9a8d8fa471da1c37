package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.repositories.BusinessHourRepository

/**
 * Hands the store's business hours to the screen, or the error with a retry.
 */
internal class ReviewBusinessHoursObserver(val presenter: ReviewOrderPresenter) : Observer<BusinessHourRepository.Result> {
    override fun onChanged(result: BusinessHourRepository.Result?) {
        when (result) {
            is BusinessHourRepository.Result.Success -> presenter.withView { it.mBusinessHours = ArrayList(result.data) }
            is BusinessHourRepository.Result.Error -> presenter.withView(ReviewBusinessHoursErrorAction(this, result))
            // A null result changes nothing on screen.
            null -> Unit
        }
    }
}
