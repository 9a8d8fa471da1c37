package com.ellenia.direto.presenters

/**
 * Runs once the payment component has its models (store, user, address and cart): the totals
 * are calculated and shown.
 */
class OnCreateStoreAction(private val observer: OnCreateObserver) : () -> Unit {
    /**
     * Reaches the presenter through the observer each time it is invoked.
     */
    override fun invoke() {
        observer.presenter.onCalculateTotal()
    }
}
