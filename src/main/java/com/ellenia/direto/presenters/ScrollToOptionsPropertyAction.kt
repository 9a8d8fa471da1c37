/*
 * A fragment action that scrolls the fragment to the property of the held PropertyWithOptions,
 * identified by its id.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.direto.model.entity.wrapper.PropertyWithOptions

class ScrollToOptionsPropertyAction(
    private val options: PropertyWithOptions
) : (ItemOptionsFragment) -> Unit {

    override fun invoke(fragment: ItemOptionsFragment) {
        // Requires a non-null property with a non-null id; otherwise !! throws
        // NullPointerException.
        fragment.scrollToProperty(options.property?.id!!)
    }
}
