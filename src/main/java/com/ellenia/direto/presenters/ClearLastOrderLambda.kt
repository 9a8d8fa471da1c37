/*
 * Clears the store fragment's last-order display by passing null to its update.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment

internal object ClearLastOrderLambda : (StoreFragment) -> (Unit) {
  override fun invoke(storeFragment: StoreFragment) {
    storeFragment.updateLastOrder(null)
  }
}
