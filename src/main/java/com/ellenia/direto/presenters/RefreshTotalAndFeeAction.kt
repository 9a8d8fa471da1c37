/*
 * Recalculates the presenter's total, then refreshes its delivery-fee notes, in that order.
 */
package com.ellenia.direto.presenters

internal class RefreshTotalAndFeeAction(private val owner: WhenModelsLoadedFeeAction) : () -> Unit {
    override fun invoke() {
        owner.parent.presenter.calculateTotal()
        owner.parent.presenter.setDeliveryFeeNotes()
    }
}
