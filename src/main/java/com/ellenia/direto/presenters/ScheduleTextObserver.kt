/*
 * Filters the fragment's menu by the cart's scheduled time whenever the cart changes.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.utils.DateHelper

class ScheduleTextObserver(private val presenter: StorePresenter) : Observer<CartWithItems?>
{
    override fun onChanged(value: CartWithItems?) {
        // A null cart wrapper leaves the filter untouched.
        val cartWithItems = value ?: return

        // A missing, zero or negative timestamp clears the filter with null; nothing happens if
        // the fragment is null.
        if ((cartWithItems.cart?.scheduledTimestamp ?: 0L) > 0L) {
            presenter.fragment?.filterMenu(DateHelper.formatDateTime(presenter.app, cartWithItems.cart?.scheduledTimestamp))
        }
        else {
            presenter.fragment?.filterMenu(null)
        }
    }
}
