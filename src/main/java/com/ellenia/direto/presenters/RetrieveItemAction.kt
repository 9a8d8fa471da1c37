/*
 * A deferred call that requests categories for the presenter's current store and the held id.
 */
package com.ellenia.direto.presenters

class RetrieveItemAction(
    private val presenter: ItemOptionsPresenter,
    private val id: Long
) : () -> Unit {

    override fun invoke() {
        presenter.requestCategories(presenter.store, id)
    }
}
