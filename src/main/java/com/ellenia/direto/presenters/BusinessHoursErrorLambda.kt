/*
 * Shows a failed business-hours load as a connection error on the store fragment and passes a
 * retry runnable that holds this lambda.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.repositories.BusinessHourRepository

class BusinessHoursErrorLambda(
  val outer: BusinessHoursObserver,
  private val result: BusinessHourRepository.Result
) : (StoreFragment) -> (Unit) {
  override fun invoke(storeFragment: StoreFragment) {
    // BusinessHoursObserver only builds this lambda for an Error result, which the cast and the
    // non-null error depend on.
    storeFragment.showConnectionError((result as BusinessHourRepository.Result.Error).error!!,
      BusinessHoursRetryRunnable(this))
  }
}
