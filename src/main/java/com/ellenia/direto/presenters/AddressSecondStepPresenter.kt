package com.ellenia.direto.presenters

import android.os.Bundle
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.fragments.AddressSecondStepFragment
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.wrapper.AddressResponse
import com.ellenia.direto.repositories.AddressRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.toshiroSushi.R
import rx.Subscription
import javax.inject.Inject

/**
 * Presenter of the address form's second step, where the user completes a found address (number,
 * complement): the server places it, and the placed address is saved for the store.
 */
class AddressSecondStepPresenter : SimplePresenter<AddressSecondStepFragment>() {

    @Inject
    lateinit var addressRepository: AddressRepository

    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so addressRepository is set before the base setup
        // runs.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Unsubscribing stops an in-flight request, so its callbacks do not reach a destroyed
        // view.
        subscription?.unsubscribe()
        subscription = null
        super.onDestroy()
    }

    /**
     * Sends the completed address to the server, at the current store when there is one; the
     * address it gives back (with its id and delivery fee) is handed to the fragment. A delivery
     * address is saved for the store first; a card's billing address (billing) is not. source
     * names the screen the address came from, for analytics.
     */
    fun onConfirm(address: Address, billing: Boolean, source: String) {
        // A takeout address needs no street number. A delivery address with a blank number stops
        // here, before any request is sent.
        if (!address.isTakeout() && address.number.isNullOrBlank()) {
            withView { it.showNumberError(app.getString(R.string.invalid_number)) }
            return
        }
        // Clears any earlier number error before showing the loading state.
        withView {
            it.showNumberError(null)
            it.showLoading()
        }
        firebaseAnalytics().trackEvent("address", source)
        val fields = address.toMap("address")
        val store = AppSettings.default.store
        // Both overloads get the same "0" and false arguments. Only the presence of the store
        // differs.
        val request = if (store == null) app.webservices.setAddress(AppSettings.default.brand, "0", false, fields)
                else app.webservices.setAddress(AppSettings.default.brand, store, "0", false, fields)

        // Cancels an earlier confirm still in flight, so only the latest request answers the view.
        subscription?.unsubscribe()
        subscription = request
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<AddressResponse>() {
                    override fun onNext(response: AddressResponse) {
                        val placed = response.data?.address
                        // A success status without a placed address also counts as an error. The
                        // server's message is shown, or a generic one if there is none.
                        if ("success" != response.status || placed == null) {
                            val message = response.message ?: app.getString(R.string.generic_error)
                            withView { it.showError(message) }
                            return
                        }
                        // A billing address goes straight back to the view and is not saved for
                        // the store.
                        if (billing) {
                            withView { it.onAddressConfirmed(placed) }
                            return
                        }
                        // A missing store_id falls back to 0.
                        val storeId = AppPreferences.getInstance().getLong("store_id", 0L) ?: 0L
                        addressRepository.saveAddress(placed, storeId) { saved ->
                            withView { it.onAddressConfirmed(saved) }
                        }
                    }

                    override fun onCompleted() {
                        // Loading is hidden here rather than in onNext, so the early returns in
                        // onNext still end the spinner.
                        withView { it.hideLoading() }
                    }

                    // super.onError runs first. Then loading is hidden and a retry is offered that
                    // repeats the call with the same arguments.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        withView {
                            it.hideLoading()
                            it.showConnectionError(e, Runnable { onConfirm(address, billing, source) })
                        }
                    }
                })
    }
}
