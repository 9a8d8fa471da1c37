/*
 * Accepts cart updates only when a store is loaded and its id equals the cart id, then stores,
 * sorts, publishes and reports the cart.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.wrapper.CartWithItems

internal class ReviewCartObserver(private val presenter: ReviewOrderPresenter, private val cartId: Long) : Observer<CartWithItems?> {

    override fun onChanged(it: CartWithItems?) {
        // Null updates are ignored.
        if (it == null) return

        if (presenter.store != null && presenter.store?.id == cartId) {
            presenter.cart = it
            it.sortItemsByTimestamp()
            presenter.cartSubject.onNext(it)
            presenter.onGotCart(it)
        }
    }
}
