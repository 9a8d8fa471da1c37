/*
 * Checks a zip code the user typed, asks the web service for the address behind it and routes the
 * answer to the zip code fragment. onSearchZip validates first, cancels any search still running,
 * shows loading and subscribes. The subscriber then picks one outcome per response: a generic
 * error, an invalid-zip message, a redirect dialog to another store, or the found address. Loading
 * is hidden in onCompleted or onError, and onDestroy cancels the subscriptions so no callback
 * reaches the fragment after the presenter is gone.
 */
package com.ellenia.direto.presenters

import android.os.Bundle
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.ZipCodeFragment
import com.ellenia.direto.model.wrapper.AddressResponse
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.OtherStoreRedirectDialog
import com.ellenia.direto.utils.TextHelper
import com.ellenia.direto.utils.ValidationUtil
import com.ellenia.toshiroSushi.R
import rx.Subscription

class ZipCodePresenter : SimplePresenter<ZipCodeFragment>() {

    /**
     * The search in flight, replaced by each onSearchZip call that passes validation.
     */
    private var searchSubscription: Subscription? = null
    private var pendingSubscription: Subscription? = null

    override fun onCreate(savedState: Bundle?) {
        DeliveryApplication.getInstance()
        super.onCreate(savedState)
    }

    override fun onDestroy() {
        if (searchSubscription != null) {
            searchSubscription!!.unsubscribe()
            searchSubscription = null
        }

        if (pendingSubscription != null) {
            pendingSubscription!!.unsubscribe()
            pendingSubscription = null
        }
        super.onDestroy()
    }

    fun onSearchZip(zip: String) {
        // A previous error is cleared first, so an invalid zip shows it again and a valid one
        // starts with no error on screen.
        withFragment { f -> f.hideZipError() }

        if (!ValidationUtil.isValidZip(zip)) {
            withFragment { f ->
                f.showZipError(app.getString(R.string.invalid_zip))
            }
            return
        }

        // Only one search runs at a time: an older request is dropped so its late answer cannot
        // overwrite the newer one.
        if (searchSubscription != null && !searchSubscription!!.isUnsubscribed) {
            searchSubscription!!.unsubscribe()
        }

        withFragment { f -> f.showLoading() }
        var request = app.webservices.addressByZipcode(AppSettings.default.brand, zip, "1")
        val store = AppSettings.default.store
        // With a store chosen, the request that also carries the store replaces the brand-only
        // one.
        if (store != null) {
            request = app.webservices.addressByZipcode(AppSettings.default.brand, store, zip, "1")
        }

        searchSubscription = request
            .compose(DefaultSchedulers.create())
            .subscribe(object : OnNextSubscriber<AddressResponse>() {
                override fun onNext(rsp: AddressResponse) {
                    // These checks run first, so the branches below may use rsp.data, since a
                    // non-null address implies non-null data. Example: status "error" with a
                    // message shows the invalid-zip text, and with an empty message it shows the
                    // generic error.
                    val hasError = "error" == rsp.status
                    val addressNull = rsp.data?.address == null
                    if (hasError || addressNull) {
                        val errorMessage = TextHelper.firstNonEmpty(rsp.message)
                        if (errorMessage.isEmpty()) {
                            withFragment() { f ->
                                f.showError(app.getString(R.string.generic_error))
                            }
                        } else {
                            withFragment() { f-> f.showZipError(app.getString(R.string.invalid_zip)) }
                        }
                        return
                    }

                    val isFail = "fail" == rsp.status
                    // Status "fail" alone does not stop here; only with the OtherStoreCanDeliver
                    // code does the user get the other store's dialog, with an empty phone when
                    // none is sent.
                    if (isFail && AddressResponse.Code.OtherStoreCanDeliver == rsp.failCode) {
                        withFragment() { f->
                            OtherStoreRedirectDialog(f.activity!!, rsp.data!!.store!!.encodedName, rsp.data?.storeFormattedPhone ?: "").show()
                        }
                        return
                    }

                    if (AddressResponse.Code.ZipCodeInactive == rsp.failCode) {
                        withFragment() { f->
                            f.showZipError(app.getString(R.string.invalid_zip))
                        }
                        return
                    }

                    // isFail lets the fragment tell a "fail" response with any other code apart
                    // from a plain success.
                    withFragment() { f -> f.onAddressFound(rsp, isFail) }
                }

                // Also runs after the early returns in onNext, so every stream that completes ends
                // with loading hidden.
                override fun onCompleted() {
                    withFragment() { f -> f.hideLoading() }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    withFragment() { f-> f.showError(app.getString(R.string.generic_error)) }
                    withFragment() { f -> f.hideLoading() }
                }
            })
    }
}
