/*
 * Pushes the given order to the store fragment's last-order display. ClearLastOrderLambda is the
 * counterpart that passes null.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.entity.Order

class LastOrderLambda(private val outer: LastOrderObserver, private val order: Order) : (StoreFragment) -> (Unit) {
  override fun invoke(storeFragment: StoreFragment) {
    storeFragment.updateLastOrder(order)
  }
}
