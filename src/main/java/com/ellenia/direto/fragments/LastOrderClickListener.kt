/*
 * Opens the order details screen for the order given at construction, using the default settings'
 * store.
 */
package com.ellenia.direto.fragments

import android.view.View
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.model.entity.Order
import com.ellenia.direto.utils.AppSettings

class LastOrderClickListener(
    private val fragment: StoreFragment,
    private val order: Order?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A null order falls back to id 0L, so the details screen still opens, with that id.
        fragment.startActivity(
            IntentsFactory.orderDetailsIntent(
                fragment.activity, order?.id ?: 0L,
                AppSettings.default.store
            )
        )
    }
}
