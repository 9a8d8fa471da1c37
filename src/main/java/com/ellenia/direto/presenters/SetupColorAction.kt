/*
 * A callback that queues the color setup on the fragment, then decrements the presenter's loading
 * count.
 */
package com.ellenia.direto.presenters

class SetupColorAction(
    private val presenter: ItemOptionsPresenter
) : () -> Unit {

    override fun invoke() {
        presenter.withFragment(SetupColorFragmentAction(presenter))
        presenter.decrementLoading()
    }
}
