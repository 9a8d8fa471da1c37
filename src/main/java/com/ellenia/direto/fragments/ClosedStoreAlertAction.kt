/*
 * Runs when the closed-store alert is confirmed: it asks the fragment whether scheduled orders are
 * enabled and then hands the item to the store presenter.
 */
package com.ellenia.direto.fragments

import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.presenters.StorePresenter
import com.ellenia.direto.utils.OnNextSubscriber

class ClosedStoreAlertAction(private val fragment: StoreFragment, private val item: Item) : () -> Unit {
    override fun invoke() {
        fragment.requestScheduleOrder(object : OnNextSubscriber<Boolean>() {
            override fun onNext(isScheduledOrderEnabled: Boolean?) {
                val presenter = fragment.presenter as StorePresenter
                // A null or false answer leaves the item untouched.
                if (isScheduledOrderEnabled == true) presenter.proceedWithItem(item)
            }
        })
    }
}
