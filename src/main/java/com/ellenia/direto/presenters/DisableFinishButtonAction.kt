/*
 * Stateless fragment action that disables the finish button on the item options fragment.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ItemOptionsFragment

internal object DisableFinishButtonAction : Function1<ItemOptionsFragment, Unit> {
    override fun invoke(fragment: ItemOptionsFragment) {
        fragment.setFinishButtonEnabled(false)
    }
}
