/*
 * Shows a failed categories load as a connection error, with a retry runnable that holds this
 * lambda.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment

class CategoriesErrorLambda(
  val outer: CategoriesSubscriber,
  private val error: Throwable
) : (StoreFragment) -> (Unit) {
  override fun invoke(storeFragment: StoreFragment) {
    storeFragment.showConnectionError(error, CategoriesErrorRetryRunnable(this))
  }
}
