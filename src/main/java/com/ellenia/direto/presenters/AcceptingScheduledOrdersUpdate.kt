/*
 * Pushes a store-info update to a StoreFragment that marks the store as open and shows the
 * accepting-scheduled-orders label with the business hours.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.entity.Store
import com.ellenia.toshiroSushi.R

class AcceptingScheduledOrdersUpdate(private val store: Store, private val app: DeliveryApplication, private val list: MutableList<BusinessHour>) : (StoreFragment) -> Unit {
    override fun invoke(view: StoreFragment) {
        // The first argument is true here, while the opens-at and unavailable updates pass false.
        view.updateStoreInfo(true, store.isDeliverable(), app.getString(R.string.accepting_scheduled_orders), list)
    }
}
