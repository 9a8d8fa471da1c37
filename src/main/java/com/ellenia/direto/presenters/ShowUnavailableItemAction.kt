/*
 * Tells the store fragment to show the unavailable-item dialog for the captured item.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.entity.Item

class ShowUnavailableItemAction(private val item: Item) : (StoreFragment) -> Unit {
    override fun invoke(view: StoreFragment) {
        view.showMenuItemUnavailableDialog(item)
    }
}
