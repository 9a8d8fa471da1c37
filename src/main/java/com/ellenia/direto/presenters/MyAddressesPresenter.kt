package com.ellenia.direto.presenters

import android.os.Bundle
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.MyAddressesFragment
import com.ellenia.direto.model.wrapper.AddressesResponse
import com.ellenia.direto.repositories.AddressRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.OnNextSubscriber
import rx.Subscription
import javax.inject.Inject

/**
 * Presenter of the signed-in user's saved addresses in the address picker: the ones the current
 * store delivers to.
 */
class MyAddressesPresenter : SimplePresenter<MyAddressesFragment>() {

    /**
     * Injected in onCreate, before super.onCreate.
     */
    @Inject
    lateinit var mAddressRepository: AddressRepository

    /** The last list the server gave. */
    var addressesResponse: AddressesResponse? = null

    /** The current store's slug; null while the app picks an address for the brand. */
    val store: String?
        get() = AppSettings.default.store

    /** The current store's id ("store_id"). */
    val mStoreId: Long?
        get() = AppPreferences.getInstance().getLong("store_id", null)

    /**
     * Held so a reload cancels the previous request and onDestroy cancels the last one.
     */
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun setupObservers(savedInstanceState: Bundle?) {
        // The list loads as soon as the observers are set up.
        loadAddresses()
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        subscription = null
        super.onDestroy()
    }

    /**
     * Asks the server for the user's addresses and shows them; without a session the fragment
     * shows its sign-in prompt instead.
     */
    fun loadAddresses() {
        val userRepository = UserRepository.getInstance()
        // Without a session no request is made and the loading indicator is never shown.
        if (!userRepository.isLoggedIn) {
            withView { it.showNotLoggedView() }
            return
        }
        val token = userRepository.getAuthToken()

        withView { it.showLoading() }
        subscription?.unsubscribe()
        // Without a store slug, the token is sent in the store's place.
        subscription = app.webservices.viableAddresses(AppSettings.default.brand, store ?: token, "address_picker", token)
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<AddressesResponse>() {
                    override fun onNext(response: AddressesResponse) {
                        addressesResponse = response
                        // A missing list is shown as an empty one, not as an error.
                        withView { it.showAddresses(response.data?.addresses ?: emptyList()) }
                    }

                    override fun onCompleted() {
                        withView { it.hideLoading() }
                    }

                    override fun onError(e: Throwable) {
                        // onCompleted never follows an error, so the loading is hidden here as
                        // well.
                        super.onError(e)
                        withView {
                            it.hideLoading()
                            // The retry starts again from the session check.
                            it.showConnectionError(e, Runnable { loadAddresses() })
                        }
                    }
                })
    }
}
