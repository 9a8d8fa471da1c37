/*
 * Callback that makes the parent GotCartAction's presenter recompute its fee details.
 */
package com.ellenia.direto.presenters

internal class FeeRefreshAction(val parent: GotCartAction) : () -> Unit {
    override fun invoke() {
        parent.presenter.refreshFeeDetails()
    }

}
