/*
 * Stateless fragment action that re-enables the finish button, run after an item is added to the
 * cart.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ItemOptionsFragment

internal object EnableFinishButtonAction : Function1<ItemOptionsFragment, Unit> {
    override fun invoke(fragment: ItemOptionsFragment) {
        fragment.setFinishButtonEnabled(true)
    }
}
