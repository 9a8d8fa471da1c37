package com.ellenia.direto.holders

import android.view.View

/**
 * The title row above the saved addresses (item_my_address_header); its text is fixed.
 */
class MyAddressHeaderViewHolder(view: View) : BaseViewHolder<Any?>(view) {

    /**
     * Left empty: the row ignores its model, which may be null.
     */
    override fun bind(model: Any?) {
    }
}
