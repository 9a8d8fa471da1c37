/*
 * Decides what the payment-choice screen shows: whether offline payment is offered, whether that
 * offline payment is for takeout, and the user's saved cards. setupObservers reads the current
 * store id from preferences and follows that store and its address through LiveData tied to this
 * presenter's lifecycle. It then starts the card request. loadCards keeps at most one request in
 * subscription, is called again by the fragment's retry, and is cancelled in onDestroy.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import android.os.Bundle
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.OnOrOfflinePaymentFragment
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.UserCardsResponse
import com.ellenia.direto.repositories.AddressRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.OnNextSubscriber
import rx.Subscription
import javax.inject.Inject

/**
 * Presenter of the choice between paying online (a saved card or a new one) and paying on
 * delivery or takeout, when the store offers it.
 */
class OnOrOfflinePaymentPresenter : SimplePresenter<OnOrOfflinePaymentFragment>() {

    /**
     * Set by injection in onCreate. The address it returns for the store decides whether offline
     * payment is on takeout.
     */
    @Inject
    lateinit var addressRepository: AddressRepository

    /**
     * The card request in flight, if any. It is replaced by each loadCards call and released in
     * onDestroy.
     */
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so addressRepository is assigned before anything
        // reads it.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun setupObservers(savedInstanceState: Bundle?) {
        // A missing store id falls back to 0, so the store and its address are looked up under id
        // 0 rather than the observers being skipped.
        val storeId = AppPreferences.getInstance().getLong("store_id", 0L) ?: 0L
        StoreRepository.getInstance().getStore(storeId).observe(this, Observer<Store> { store ->
            if (store != null) {
                // Offline payment is offered only when the flag is exactly true, so null counts as
                // not offered. A null store leaves the view unchanged.
                withView { it.showOfflinePayment(store.offlinePaymentAvailable == true) }
            }
        })
        // Offline payment is on takeout for a takeout address, else on delivery.
        addressRepository.getAddress(storeId).observe(this, Observer<Address> { address ->
            withView { it.setTakeout(address?.isTakeout() == true) }
        })
        // Cards load once per setup, independently of the store and address observers.
        loadCards()
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        subscription = null
        super.onDestroy()
    }

    /** Loads and shows the user's saved cards; nothing without a session. */
    fun loadCards() {
        // Without a token there is no session, so the method returns before the loader shows and
        // nothing is requested.
        val token = AppSettings.default.token ?: return
        withView { it.showLoading() }
        // Cancels a previous card request, for example one still pending when retry is tapped.
        subscription?.unsubscribe()
        // Uses the webservices held by app rather than an injected instance.
        subscription = app.webservices.userCards(AppSettings.default.brand, token)
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<UserCardsResponse>() {
                    override fun onNext(response: UserCardsResponse) {
                        // A missing data block is shown as an empty card list.
                        val cards = response.data?.cards ?: emptyList()
                        withView { it.showCards(cards) }
                    }

                    override fun onCompleted() {
                        withView { it.hideLoading() }
                    }

                    // onCompleted does not run after an error, so the loader is hidden here and a
                    // retry that calls loadCards is offered.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        withView {
                            it.hideLoading()
                            it.showConnectionError(e, Runnable { loadCards() })
                        }
                    }
                })
    }
}
