/*
 * Opens the order details screen for the fragment's last order id, read at click time, with the
 * default settings' store.
 */
package com.ellenia.direto.fragments

import android.view.View
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.utils.AppSettings

class LastOrderFooterClickListener(
    private val fragment: StoreFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A null lastOrderId is sent as 0L.
        fragment.startActivity(
            IntentsFactory.orderDetailsIntent(
                fragment.activity, fragment.lastOrderId ?: 0L,
                AppSettings.default.store
            )
        )
    }
}
