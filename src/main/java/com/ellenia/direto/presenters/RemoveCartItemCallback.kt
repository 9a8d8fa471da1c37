/*
 * Removes the cart entry whose item uid matches presenter.itemId and forwards the callback. With
 * no cart or no match it returns, and the callback never runs.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.wrapper.CartWithItems

internal class RemoveCartItemCallback(
    private val presenter: ItemOptionsPresenter,
    private val callback: (CartWithItems?) -> Unit
) : Function1<CartWithItems?, Unit> {
    override fun invoke(cart: CartWithItems?) {
        val properties = cart?.items?.firstOrNull { it.item?.uid?.equals(presenter.itemId) == true } ?: return
        presenter.mCartRepository.removeItem(cart, properties, callback)
    }
}
