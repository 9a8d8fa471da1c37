package com.ellenia.direto.adapters

import rx.functions.Func1

/**
 * Drops item rows whose status is "HIDDEN"; in every chain it runs after HasItemFilter.
 */
internal object NotHiddenFilter : Func1<MenuAdapter.AdapterItem, Boolean> {
    override fun call(item: MenuAdapter.AdapterItem): Boolean {
        return "HIDDEN" != item.item!!.status
    }
}
