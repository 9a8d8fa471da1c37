/*
 * Resets the presenter's schedule and then calls the callback, but only on a confirmed answer.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.utils.OnNextSubscriber

class ScheduleConfirmedSubscriber(private val presenter: StorePresenter, private val onConfirmed: () -> Unit) : OnNextSubscriber<Boolean>() {
    override fun onNext(confirmed: Boolean?) {
        // Both false and null are ignored.
        if (confirmed == true) {
            presenter.resetSchedule()
            onConfirmed()
        }
    }
}
