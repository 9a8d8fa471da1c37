/*
 * Once the presenter's models are loaded, RefreshTotalAndFeeAction refreshes the total and fee.
 */
package com.ellenia.direto.presenters

internal class WhenModelsLoadedFeeAction(val parent: ReviewAddressObserver) : () -> Unit {
    override fun invoke() {
        parent.presenter.whenModelsAreLoaded(RefreshTotalAndFeeAction(this))
    }
}
