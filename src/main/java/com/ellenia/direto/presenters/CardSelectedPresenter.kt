/*
 * Drives the screen where an order is paid with an already chosen card. On creation it colors the
 * status bar, toolbar, finish button and title icon with the store's color, and keeps the total
 * label in step with the component's totals. Submitting wraps selectedCard in an
 * OnlinePaymentFormData and hands it to the injected component, which reports back through the
 * CheckoutMakerInterface methods at the bottom, each forwarded to the fragment through withView.
 * Both lateinit fields must be set before submitWithSelectedCard runs.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.ellenia.direto.R
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.extensions.compoundDrawable
import com.ellenia.direto.fragments.CardSelectedFragment
import com.ellenia.direto.interfaces.CheckoutMakerInterface
import com.ellenia.direto.model.Card
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.model.wrapper.MissingField
import com.ellenia.direto.model.wrapper.OnlinePaymentFormData
import com.ellenia.direto.model.wrapper.SubmitOrderResponse
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.CachedLiveData
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.StatusBarColor
import com.ellenia.direto.utils.TextHelper
import com.ellenia.direto.widgets.DeliveryTextView

class CardSelectedPresenter : SimplePresenter<CardSelectedFragment>(), CheckoutMakerInterface {

    /**
     * Useful for colorizing payment-method-related screens.
     */
    private val storeRepository: StoreRepository by lazy { createStoreRepository() }
    /**
     * Created on first access, which happens in onCreate, and keyed by
     * AppSettings.default.lastUpdated at that moment.
     */
    private val basicStoreLiveData: LiveData<BasicStore> by lazy {
        storeRepository.getBasicStore(AppSettings.default.lastUpdated)
    }

    /**
     * Read in onCreate right after the inject call, so it must be set by then or the lateinit
     * access throws.
     */
    lateinit var component: PaymentPresenterComponent
    /**
     * Has no default, so callers must assign it before submitWithSelectedCard or the read throws.
     */
    lateinit var selectedCard: Card

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first because the component is used later in this method.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)

        // Null emissions are skipped, so the screen keeps whatever colors it already had.
        CachedLiveData(basicStoreLiveData).observe(this, Observer<BasicStore> { basicStore ->
            if (basicStore != null) {
                withView(fun (frg: CardSelectedFragment) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse.
                    val storeColorInt = Color.parseColor(basicStore.color)

                    // Toolbar
                    StatusBarColor.setStatusBarColor(frg.requireActivity(), storeColorInt, true)
                    frg.requireView().findViewById<Toolbar>(R.id.toolbar).apply {
                        setBackgroundColor(storeColorInt)
                    }
                    // Finish order button
                    frg.requireView().findViewById<View>(R.id.finish_order).tintBackground(storeColorInt)
                    // Drawable in title
                    frg.requireView().findViewById<DeliveryTextView>(R.id.title).compoundDrawable().apply {
                        // SRC_IN keeps the drawable's alpha shape and fills it with the store
                        // color.
                        colorFilter = PorterDuffColorFilter(storeColorInt, PorterDuff.Mode.SRC_IN)
                    }
                })
            }
        })
        component.getTotals(this).observe(this, Observer { totals ->
            withView(fun (frg: CardSelectedFragment){
                // A null map or a missing "total" key shows 0.0, formatted as currency.
                val totalValue = totals?.get("total") ?: 0.0

                with(frg.requireView().findViewById<TextView>(R.id.finish_order_btn_order_total)) {
                    text = TextHelper.formatCurrency(frg.requireContext(),
                            totalValue)
                }
            })
        })


    }

    fun submitWithSelectedCard() {
        finishOrder(OnlinePaymentFormData(selectedCard, true, null))
    }

    fun finishOrder(data: OnlinePaymentFormData) {
        // The progress indicator opened here is closed on both the success path and the error path
        // below.
        withView { it.showOrderProgress() }
        component.finishOrder(this, data, object: OnNextSubscriber<Any>() {
            override fun onNext(t: Any?) {
                // The result is treated as a SubmitOrderResponse and passed on to the component
                // together with this presenter and the same form data.
                val response = t as SubmitOrderResponse
                withView { it.dismissOrderProgress() }
                component.onGotFinishOrderResponse(this@CardSelectedPresenter, this@CardSelectedPresenter,
                        response, data)
            }

            // Uses the error-specific dismiss, then shows the generic error string.
            override fun onError(e: Throwable) {
                withView { it.dismissOrderProgressOnError() }
                withView(fun(cardSelectedFragment:CardSelectedFragment) {
                    cardSelectedFragment.showError(app.getString(com.ellenia.toshiroSushi.R.string.generic_error))
                })
            }
        })
    }

    /**
     * This callback and the ones below only relay the component's requests to the fragment.
     */
    override fun showFillAdditionalUserInfoDialog(missingFields: MutableList<MissingField>?) {
        withView { it.showFillAdditionalUserInfoDialog(missingFields) }
    }

    override fun showBillingAddressNeededDialog(data: OnlinePaymentFormData) {
        withView { it.showBillingAddressNeededDialog(data) }
    }

    override fun showDialogError(msg: Spanned?, dismiss: Boolean, finishOrderFlow: Boolean) {
       withView { it.showDialogError(msg, dismiss, finishOrderFlow) }
    }

    override fun showSnackBar(msg: String?) {
        withView { it.showSnackBar(msg) }
    }

    override fun onShowCheckoutDone(orderId: Long) {
        withView { it.onShowCheckoutDone(orderId) }
    }
}
