/*
 * Handles each non-null store from lifecycle data. It records the store on the presenter and
 * refreshes the store-dependent view, the address observer, the business hours and the invoice. It
 * also resets cart state when the store id differs from the previous store. The cart observer is
 * set up only after one business-hours fetch completes, and the user is reapplied once the store
 * is loaded.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.extensions.observeOnce
import com.ellenia.direto.model.entity.Store
import rx.subjects.BehaviorSubject

@Suppress("UNUSED")
class StoreObserver<T>(private val presenter: ReviewOrderPresenter) : Observer<T> {
    override fun onChanged(t: T?) {
        val store = t as Store?
        if (store != null) {
            // Computed before presenter.store is overwritten; for the first store there is no
            // previous one, so the result is false.
            val storeChanged = presenter.store?.let { it.id != store.id } ?: false
            presenter.store = store
            presenter.withView(StoreDetailsAction(store))
            presenter.withView(StoreWaitTimesAction(store))
            presenter.setOnlinePaymentEnabled(store.onlinePaymentAvailable)
            presenter.setupAddressObserver(store.id)
            presenter.requestBusinessHours(store.encodedName)
            presenter.refreshInvoice()
            // The reset comes before the cart observer setup below, which waits for the
            // business-hours fetch callback.
            if (storeChanged) {
                presenter.cart = null
                // the store changed, so start over with a fresh cart subject
                presenter.cartSubject = BehaviorSubject.create()
            }
            presenter.businessHourRepository.fetchBusinessHours(store.encodedName ?: "").observeOnce({
                presenter.setupCartObserver(store.id)
            })
            presenter.whenStoreIsLoaded(ReapplyUserAction(presenter, store))
        }
    }

}
