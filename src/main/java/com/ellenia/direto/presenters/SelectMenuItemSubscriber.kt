/*
 * Completes a pending menu-item selection when a signal arrives. It either asks the view to
 * proceed or hands the item to the presenter, and then clears the pending flag.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.utils.OnNextSubscriber

class SelectMenuItemSubscriber(
  private val presenter: StorePresenter,
  val item: Item
) : OnNextSubscriber<Boolean?>() {
  override fun onNext(mustRetrieveItems: Boolean?) {
    if (presenter.pendingItemSelection) {
      // Null and true both take the view path. Only an explicit false hands the item straight to
      // the presenter.
      if (mustRetrieveItems != false) {
        presenter.withView(ProceedSelectMenuItemOnNextLambda(this))
      } else {
        presenter.handleItemSelection(item)
      }
      presenter.pendingItemSelection = false
    }
  }
}
