/*
 * Pushes a store-info update that marks the store as closed and shows the unavailable-now label.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.entity.Store
import com.ellenia.toshiroSushi.R

class StoreUnavailableNowUpdate(private val store: Store, private val app: DeliveryApplication, private val list: MutableList<BusinessHour>) : (StoreFragment) -> Unit {
    override fun invoke(view: StoreFragment) {
        // The closed flag and label are fixed; only the deliverable flag and hours come from the
        // constructor.
        view.updateStoreInfo(false, store.isDeliverable(), app.getString(R.string.store_unavailable_now), list)
    }
}
