/*
 * Recalculates the presenter's order total when run as a callback.
 */
package com.ellenia.direto.presenters

internal class RecalculateTotalAction(private val owner: WhenModelsLoadedTotalAction) : () -> Unit {
    override fun invoke() {
        owner.parent.presenter.calculateTotal()
    }
}
