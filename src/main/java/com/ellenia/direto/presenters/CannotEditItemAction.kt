/*
 * Fragment action that shows the cannot_edit_item message from the presenter's app resources and
 * finishes the screen.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.toshiroSushi.R

internal class CannotEditItemAction(
    private val presenter: ItemOptionsPresenter
) : Function1<ItemOptionsFragment, Unit> {
    override fun invoke(fragment: ItemOptionsFragment) {
        fragment.showErrorAndFinish(presenter.app.getString(R.string.cannot_edit_item))
    }
}
