package com.ellenia.direto.holders

import android.view.View

/**
 * The title row above the addresses near the user (item_nearby_address_header); its text is
 * fixed.
 */
class NearbyAddressHeaderViewHolder(view: View) : BaseViewHolder<Any?>(view) {

    /**
     * Left empty: the row ignores its model, which may be null.
     */
    override fun bind(model: Any?) {
    }
}
