/*
 * A fragment action that passes the held Property to the fragment's updateProperty each time it is
 * invoked.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.direto.model.entity.Property

class NameSortPropertyAction(
    private val property: Property
) : (ItemOptionsFragment) -> Unit {

    override fun invoke(fragment: ItemOptionsFragment) {
        fragment.updateProperty(property)
    }
}
