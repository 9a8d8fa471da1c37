package com.ellenia.direto.presenters

/**
 * Recalculates the total once the store, and then the other models, are loaded.
 */
internal class SafeUpdateTotalAction(val presenter: ReviewOrderPresenter) : () -> Unit {
    override fun invoke() {
        // Store first; WhenModelsLoadedTotalAction then waits for the other models.
        presenter.whenStoreIsLoaded(WhenModelsLoadedTotalAction(this))
    }
}
