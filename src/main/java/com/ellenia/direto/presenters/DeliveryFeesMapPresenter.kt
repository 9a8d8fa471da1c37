/*
 * Fetches delivery fees for the current store and hands them to the map fragment. onCreate reads
 * the saved store id, which is 0 when none is stored, and observes that store. Each non-null
 * emission calls requestDeliveryFees. That method keeps at most one live request and fetches the
 * fees for the brand and store slug through DefaultSchedulers. On failure it offers a retry that
 * runs the same request again.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import android.os.Bundle
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.DeliveryFeesMapFragment
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.model.wrapper.DeliveryFeesResponse
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R
import rx.Subscriber
import rx.Subscription

class DeliveryFeesMapPresenter : SimplePresenter<DeliveryFeesMapFragment>() {

    private val mStoreRepository: StoreRepository by lazy { createStoreRepository() }
    /**
     * Holds the current request so a new store emission cannot start a second one.
     */
    private var subscription: Subscription? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        DeliveryApplication.getInstance()

        super.onCreate(savedInstanceState)

        val storeId = AppPreferences.getInstance().getLong("store_id", 0L)
        mStoreRepository.getBasicStore(storeId!!).observe(this, Observer{ basicStore->
            if (basicStore != null) {
                requestDeliveryFees(basicStore)
            }
        })
    }

    private fun requestDeliveryFees(store: BasicStore) {
        // In RxJava 1 a Subscriber is unsubscribed after onError or onCompleted, so a new request
        // can start only after the previous one has ended.
        if (subscription !== null && !subscription!!.isUnsubscribed) {
            return
        }

        // Without a store slug nothing is requested and the view is left unchanged.
        val storeSlug = AppSettings.default.store ?: return
        val webservices = DeliveryApplication
                .getInstance()
                .webservices
        val observable = webservices
                .deliveryFees(AppSettings.default.brand, storeSlug)
                .compose(DefaultSchedulers.create<DeliveryFeesResponse>())

        subscription = observable.subscribe(object : Subscriber<DeliveryFeesResponse>() {
            override fun onCompleted() {}

            override fun onError(e: Throwable) {
                // The retry passes the guard above because the failed subscription is already
                // unsubscribed.
                withView { _ ->
                    view?.let { fragment ->
                        fragment.showConnectionError(e, Runnable { requestDeliveryFees(store) })
                    }
                }
            }

            override fun onNext(deliveryFeesResponse: DeliveryFeesResponse) {
                // A response without data shows the generic error instead of the fees.
                if (deliveryFeesResponse.data() == null) {
                    withView { _ ->
                        view?.showError(app.getString(R.string.generic_error))
                    }
                    return
                }

                withView { _ ->
                    view?.showDeliveryFees(store, deliveryFeesResponse.data()!!.fees()!!)
                }
            }
        })
    }
}
