package com.ellenia.direto.adapters

import com.ellenia.direto.model.entity.Item
import rx.functions.Func1

/**
 * Keeps only present items, so NotHiddenItemFilter can read each item's status.
 */
internal object NonNullItemFilter : Func1<Item?, Boolean> {
    override fun call(item: Item?): Boolean {
        return item != null
    }
}

/**
 * Keeps every item whose status is not exactly "HIDDEN", including a null status.
 */
internal object NotHiddenItemFilter : Func1<Item, Boolean> {
    override fun call(item: Item): Boolean {
        // The constant comes first, so a null status compares without throwing and counts as not
        // hidden.
        return "HIDDEN" != item.status
    }
}
