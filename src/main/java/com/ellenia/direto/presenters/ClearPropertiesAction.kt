/*
 * Stateless fragment action that empties the item's properties by passing a fresh ArrayList.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ItemOptionsFragment

internal object ClearPropertiesAction : Function1<ItemOptionsFragment, Unit> {
    override fun invoke(fragment: ItemOptionsFragment) {
        fragment.setProperties(ArrayList())
    }
}
