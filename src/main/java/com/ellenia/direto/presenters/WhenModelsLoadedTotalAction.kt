/*
 * Second step of SafeUpdateTotalAction: once the models are loaded, RecalculateTotalAction
 * recomputes the total.
 */
package com.ellenia.direto.presenters

internal class WhenModelsLoadedTotalAction(val parent: SafeUpdateTotalAction) : () -> Unit {
    override fun invoke() {
        parent.presenter.whenModelsAreLoaded(RecalculateTotalAction(this))
    }
}
