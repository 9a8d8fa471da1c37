package com.ellenia.direto.holders

import android.view.View

/**
 * A loading row (item_loading): its progress indicator needs no data.
 */
class GenericLoadingViewHolder(view: View) : BaseViewHolder<Any?>(view) {

    /**
     * Left empty: the row looks the same for any model, null included.
     */
    override fun bind(model: Any?) {
    }
}
