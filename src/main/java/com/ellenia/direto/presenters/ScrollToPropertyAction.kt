/*
 * A fragment action that scrolls the fragment to the property identified by the given name.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ItemOptionsFragment

class ScrollToPropertyAction(
    private val name: String
) : (ItemOptionsFragment) -> Unit {

    override fun invoke(fragment: ItemOptionsFragment) {
        fragment.scrollToProperty(name)
    }
}
