/*
 * Runs after a cart is loaded and drives the review-order screen's refresh. It may request upsell
 * items, queues an OrderInfoUpdater on the view, sets up the schedule option, and refreshes fees
 * right away. It also registers FeeRefreshAction through whenAddressIsLoaded, so fees are
 * refreshed a second time once the address is loaded.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.wrapper.CartWithItems

internal class GotCartAction(val presenter: ReviewOrderPresenter, val cartItems: List<*>,
                            val cartWithItems: CartWithItems, val orderInfo: StringBuilder) : () -> Unit {
    override fun invoke() {
        // Upsell items are requested only when the cart has items.
        if (cartItems.isNotEmpty()) {
            presenter.requestUpsellItems(cartWithItems)
        }
        // OrderInfoUpdater reads orderInfo only when it runs, so any text appended to the shared
        // builder before then is shown.
        presenter.withView(OrderInfoUpdater(this))
        presenter.setupScheduleOption()
        presenter.refreshFeeDetails()
        presenter.whenAddressIsLoaded(FeeRefreshAction(this))
    }

}
