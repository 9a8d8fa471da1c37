package com.ellenia.direto.holders.menu

import android.widget.LinearLayout
import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.holders.BaseViewHolder

/**
 * The menu's loading row: a column of skeleton item rows, laid on the store's background colour
 * once the store has set one.
 */
class MenuLoadingHolder(view: LinearLayout) : BaseViewHolder<MenuAdapter.ItemRow>(view) {

    override fun bind(row: MenuAdapter.ItemRow?) {
        // A null row returns early. A row that is not AdapterLoading throws ClassCastException.
        val loading = row as MenuAdapter.AdapterLoading? ?: return
        // 0 means no colour is set, so the layout's own background is left in place.
        if (loading.backgroundColor != 0) {
            itemView.setBackgroundColor(loading.backgroundColor)
        }
    }
}
