/*
 * Pushes a store-info update that marks the store as closed and shows when it opens.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.entity.Store
import com.ellenia.toshiroSushi.R

class OpensAtUpdate(private val store: Store, private val app: DeliveryApplication, private val shift: BusinessHour.Shift?, private val list: MutableList<BusinessHour>) : (StoreFragment) -> Unit {
    override fun invoke(view: StoreFragment) {
        // shift is nullable but unwrapped here, so a null shift throws; the label is formatted
        // with the shift's start.
        view.updateStoreInfo(false, store.isDeliverable(), app.getString(R.string.opens_at, shift!!.start), list)
    }
}
