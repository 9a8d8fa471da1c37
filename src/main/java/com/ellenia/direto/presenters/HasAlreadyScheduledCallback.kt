package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Cart

/**
 * Tells the check whether the cart already has a scheduled time.
 */
internal class HasAlreadyScheduledCallback(private val check: MenuItemScheduleCheck) : (Cart?) -> Unit {
    override fun invoke(cart: Cart?) {
        // A null cart or timestamp counts as 0, which means not scheduled.
        check((cart?.scheduledTimestamp ?: 0L) > 0L)
    }
}
