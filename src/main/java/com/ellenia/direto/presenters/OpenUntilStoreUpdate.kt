/*
 * Pushes a store-info update that marks the store as open and shows an open-until label.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.entity.Store
import com.ellenia.toshiroSushi.R

class OpenUntilStoreUpdate(private val store: Store, private val app: DeliveryApplication, private val shift: BusinessHour.Shift, private val list: MutableList<BusinessHour>) : (StoreFragment) -> Unit {
    override fun invoke(view: StoreFragment) {
        // The label is the open_until string formatted with the shift's end, beside the
        // deliverable flag and the business hours.
        view.updateStoreInfo(true, store.isDeliverable(), app.getString(R.string.open_until, shift.end), list)
    }
}
