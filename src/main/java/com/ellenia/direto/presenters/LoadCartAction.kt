/*
 * Receives the loaded cart, stores it on the presenter, then runs the onLoaded callback.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.utils.AppSettings

class LoadCartAction(
    private val presenter: ItemOptionsPresenter,
    private val onLoaded: () -> Unit
) : (CartWithItems) -> Unit {

    override fun invoke(items: CartWithItems) {
        // A null or empty item list also clears the repository cart with AppSettings lastUpdated
        // and false, before the cart is stored.
        if (items.items.isNullOrEmpty()) {
            presenter.mCartRepository.clearCart(AppSettings.default.lastUpdated, false)
        }
        presenter.cart = items
        onLoaded()
    }
}
