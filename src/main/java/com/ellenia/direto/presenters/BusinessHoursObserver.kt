/*
 * Handles business-hour results. A success is stored on the presenter and then pushed to the view,
 * and an error is logged and shown with a retry.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.repositories.BusinessHourRepository
import timber.log.Timber

class BusinessHoursObserver(val presenter: StorePresenter) :
  Observer<BusinessHourRepository.Result> {
  override fun onChanged(result: BusinessHourRepository.Result?) {
    // A null result, or any other result type, matches neither branch and is ignored.
    if (result is BusinessHourRepository.Result.Success) {
      presenter.businessHours = result.data

      presenter.withView(SetBusinessHoursLambda(presenter, result.data))
    } else if (result is BusinessHourRepository.Result.Error) {
      Timber.e(result.error, "")
      presenter.withView(BusinessHoursErrorLambda(this, result))
    }
  }
}
