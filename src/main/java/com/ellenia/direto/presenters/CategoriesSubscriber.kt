/*
 * Receives category responses for one store and passes new ones to the presenter. On completion or
 * on error it posts view updates and then ends the presenter's categories loading.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.CategoriesResponse
import rx.Subscriber

class CategoriesSubscriber(
  val presenter: StorePresenter,
  val store: Store
) : Subscriber<CategoriesResponse>() {
  override fun onNext(response: CategoriesResponse?) {
    // Responses equal to the cached categories are skipped
    val alreadyStored = presenter.cachedCategories?.hashCode() == response.hashCode()
    if (!alreadyStored) {
      presenter.updateCategories(response!!)
    }
  }

  override fun onCompleted() {
    presenter.withView(CategoriesCompletedLambda)
    presenter.finishCategoriesLoading()
  }

  /**
   * The error lambda is posted before the finish lambda, and loading ends the same way as in
   * onCompleted.
   */
  override fun onError(e: Throwable) {
    presenter.withView(CategoriesErrorLambda(this, e))
    presenter.withView(CategoriesErrorFinishLambda)
    presenter.finishCategoriesLoading()
  }
}
