package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment

/**
 * An item with options: opens its options screen.
 */
class ProceedSelectMenuItemOnNextLambda(private val subscriber: SelectMenuItemSubscriber) : (StoreFragment) -> Unit {
    override fun invoke(storeFragment: StoreFragment) {
        // The item is read from the subscriber when this runs, not when it is created.
        storeFragment.openItemOptions(storeFragment, subscriber.item)
    }
}
