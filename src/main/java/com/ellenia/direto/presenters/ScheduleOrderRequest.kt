/*
 * Asks the store fragment to request a scheduled order and gets the answer through
 * ScheduleConfirmedSubscriber.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment

class ScheduleOrderRequest(private val presenter: StorePresenter, private val onConfirmed: () -> Unit) : (StoreFragment) -> Unit {
    override fun invoke(view: StoreFragment) {
        view.requestScheduleOrder(ScheduleConfirmedSubscriber(presenter, onConfirmed))
    }
}
