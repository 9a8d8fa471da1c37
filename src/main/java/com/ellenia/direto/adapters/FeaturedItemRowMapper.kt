/*
 * Maps each Item to a menu AdapterItem row for the featured-items Rx chain in MenuAdapter.
 */
package com.ellenia.direto.adapters

import com.ellenia.direto.model.entity.Item
import rx.functions.Func1

internal object FeaturedItemRowMapper : Func1<Item, MenuAdapter.AdapterItem> {
    override fun call(item: Item): MenuAdapter.AdapterItem {
        return MenuAdapter.AdapterItem(item)
    }
}
