/*
 * Forwards each cart change to the view as a footer render. Changes are dropped when the presenter
 * marks the footer closed or when the threshold is zero or negative.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.wrapper.CartWithItems

class FreeDeliveryProgressObserver(
  private val presenter: StorePresenter,
  internal val freeDeliveryThreshold: Double
) : Observer<CartWithItems> {
  override fun onChanged(cartWithItems: CartWithItems?) {
    if (!presenter.freeDeliveryFooterClosed && freeDeliveryThreshold > 0) {
      presenter.withView(FreeDeliveryProgressLambda(this, cartWithItems))
    }
  }
}
