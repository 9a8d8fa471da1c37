/*
 * Displays the presenter's totalPrice multiplied by amount. totalPrice must already be set, and
 * UpdatePriceSubscriber sets it before queuing this action.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ItemOptionsFragment

class UpdatePriceNextAction(
    private val presenter: ItemOptionsPresenter
) : (ItemOptionsFragment) -> Unit {

    override fun invoke(fragment: ItemOptionsFragment) {
        val price = presenter.totalPrice!!
        val amount = presenter.amount
        // For example, a totalPrice of 12.5 with an amount of 3 displays 37.5.
        fragment.setTotalPrice(price * amount)
    }
}
