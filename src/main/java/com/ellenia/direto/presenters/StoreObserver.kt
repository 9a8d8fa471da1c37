package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.Store
import rx.subjects.BehaviorSubject

@Suppress("UNUSED")
class StoreObserver<T>(private val presenter: ReviewOrderPresenter) : Observer<T> {
    override fun onChanged(t: T?) {
        val store = t as Store?
        if (store != null) {
            // Compared before setStore replaces the old store; false on the first load, so the
            // cart is kept then.
            val storeChanged = presenter.getStore()?.let { it.id != store.id } ?: false
            presenter.setStore(store)
            presenter.withView(StoreObserverFirstAction(store))
            presenter.withView(StoreObserverSecondAction(store))
            presenter.setOnlinePaymentEnabled(store.settings.onlinePaymentAvailable)
            presenter.setupAddressObserver(store.id)
            presenter.requestBusinessHours(store.encodedName)
            presenter.refreshInvoice()
            if (storeChanged) {
                // Drop the old cart and its subject so items from the previous store are not shown
                // for the new one.
                presenter.setCartWithItems(null)
                // the store changed, so start over with a fresh cart subject
                presenter.setCartSubject(BehaviorSubject.create())
            }
            // The cart observer is set up only after business hours load, so cart handling sees
            // this store's hours.
            presenter.getBusinessHourRepository().loadBusinessHours(store.id, {
                presenter.setupCartObserver(store.id)
            })
            presenter.whenStoreIsLoaded(StoreObserverFourthAction(presenter, store))
        }
    }

}
