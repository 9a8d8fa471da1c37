/*
 * Keeps only menu rows that wrap an Item, dropping rows with none.
 */
package com.ellenia.direto.adapters

import rx.functions.Func1

internal object HasItemFilter : Func1<MenuAdapter.AdapterItem, Boolean> {
    override fun call(item: MenuAdapter.AdapterItem): Boolean {
        return item.item != null
    }
}
