/*
 * Decides whether a clicked menu item goes straight into the cart or a store-status dialog appears
 * instead.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.utils.Utils

internal class MenuItemScheduleCheck(private val subscriber: MenuItemClickSubscriber, private val storeAvailable: Boolean?) : (Boolean?) -> Unit {
    override fun invoke(alreadyHas: Boolean?) {
        subscriber.onStart()
        val presenter = subscriber.presenter
        // When the presenter is busy, the click is dropped after onStart.
        if (presenter.isBusy) {
            return
        }

        val store = presenter.store!!
        // alreadyHas is unwrapped only when the store is deliverable, because && short-circuits,
        // and it must then be non-null.
        val isStoreOpen = store.isDeliverable() && alreadyHas!!
        // A missing canOrder counts as 0, so forcing needs an explicit 1.
        val isForce = Utils.coalesce(store.canOrder, 0) == 1

        // A null storeAvailable counts as available; only an explicit false can reach the dialog,
        // and only when the store isn't open and canOrder isn't 1.
        if (isStoreOpen || isForce || storeAvailable != false) {
            presenter.addMenuItem(subscriber.item)
        } else {
            val store = presenter.store
            presenter.withView(
                ScheduleStatusDialogAction(
                    subscriber.item,
                    store?.isDeliverable() ?: false
                )
            )
        }
    }
}
