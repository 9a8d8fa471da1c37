/*
 * Runs searchLoyalty again on the same presenter, with the cart id held by the failed search's
 * subscriber.
 */
package com.ellenia.direto.presenters

/**
 * Retry of the loyalty search.
 */
internal class LoyaltySearchRetryRunnable(private val owner: LoyaltySearchErrorAction) : Runnable {
    override fun run() {
        owner.parent.presenter.searchLoyalty(owner.parent.cartId)
    }
}
