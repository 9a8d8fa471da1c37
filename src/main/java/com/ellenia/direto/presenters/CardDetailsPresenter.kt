/*
 * Holds the card entry state for the card details screen and turns it into either a saved card or
 * a submitted order. Text callbacks store the four field values, and onAboutToGoToNextField
 * validates the field named by currentField before moving the fragment on. onCreate injects
 * dependencies, then observes the store, the stored address and the order totals to restyle and
 * update the fragment. saveCard posts the card and returns the outcome to the calling activity.
 * finishOrder hands a payment form to component, whose replies come back through the
 * CheckoutMakerInterface overrides, which forward them to the fragment.
 */
package com.ellenia.direto.presenters

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.text.Spanned
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.ellenia.direto.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.extensions.observeOnce
import com.ellenia.direto.extensions.setBackgroundDrawableCompat
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.extensions.setButtonTint
import com.ellenia.direto.fragments.CardDetailsFragment
import com.ellenia.direto.interfaces.CheckoutMakerInterface
import com.ellenia.direto.model.Card
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.BaseResponse
import com.ellenia.direto.model.wrapper.MissingField
import com.ellenia.direto.model.wrapper.OnlinePaymentFormData
import com.ellenia.direto.model.wrapper.SubmitOrderResponse
import com.ellenia.direto.repositories.AddressRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.CachedLiveData
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.TextHelper
import com.ellenia.direto.widgets.DeliveryTextView
import javax.inject.Inject
import rx.Subscription

class CardDetailsPresenter : SimplePresenter<CardDetailsFragment>(), CheckoutMakerInterface {
    @Inject
    lateinit var appPreferences: AppPreferences
    @Inject
    lateinit var mAddressRepository: AddressRepository
    @Inject
    lateinit var component: PaymentPresenterComponent

    /**
     * Read from preferences in onCreate and 0 when no store id is saved; it is the key for both
     * address lookups in this class.
     */
    private var storeId: Long = 0
    /**
     * Set once the CVV first passes the length and prefix check, and never cleared here, so
     * onCvvValidated reaches the fragment at most once.
     */
    private var cvvValidated = false
    private val storeRepository by lazy { StoreRepository() }
    /**
     * Created on first use, which is the observe call in onCreate, keyed by
     * AppSettings.default.lastUpdated as read at that moment.
     */
    private val storeLiveData by lazy { storeRepository.getStore(AppSettings.default.lastUpdated) }

    var billingAddress: Address? = null
    var subscription: Subscription? = null
    /**
     * 1-based index of the field being edited: 1 is the number, 2 the holder name, 3 the expiry
     * and 4 the CVV, as getCurrentFieldValue maps them. Any other value reads as an empty string.
     */
    var currentField: Int = 1
    public final override fun onCreate(savedInstanceState: Bundle?) {
        val injector = DeliveryApplication.getInstance()
        // Injection runs before super.onCreate and before the lines below read appPreferences,
        // mAddressRepository and component, which are lateinit and would throw if read first.
        injector.getAppComponent().inject(this)
        super.onCreate(savedInstanceState)

        storeId = appPreferences.getLong("store_id", 0L) ?: 0L

        storeLiveData.let { CachedLiveData(it) }
            .observe(this, Observer<Store> { store ->
                this.whenInitialized { updateStoreColors(it, store) }
                this.whenInitialized { updateTotalFromStore(it, store) }
            })

        mAddressRepository.getAddress(storeId)
            .observe(this, Observer { address ->
                if (address != null && address.isValid()) {
                    this.whenInitialized { it.toggleBillingAddress(true) }
                } else {
                    this.whenInitialized { it.toggleBillingAddress(false) }
                }
            })

        component.getTotals(this).observe(this, Observer { map ->
            this.whenInitialized { fragment ->
                val total = (map?.get("total") as Double?) ?: 0.0
                fragment.requireView().findViewById<TextView>(R.id.finish_order_btn_order_total).text =
                        TextHelper.formatCurrency(fragment.context, total)
            }
        })
    }

    /**
     * Tints the left button, the finish bar, the save button and both checkboxes with the store's
     * primary colour.
     */
    private fun updateStoreColors(fragment: CardDetailsFragment, store: Store?) {
        // A store without a theme colour, or no store yet, gives black.
        val parseColor = ColorUtil.parseColor(store?.settings?.primaryColor)
        fragment.requireView().findViewById<FloatingActionButton>(R.id.left_button).tintBackground(parseColor)
        fragment.requireView().findViewById<View>(R.id.finish_order).tintBackground(parseColor)
        fragment.requireView().findViewById<Button>(R.id.btn_save).tintBackground(parseColor)
        fragment.requireView().findViewById<CheckBox>(R.id.save_card_checkbox).setButtonTint(parseColor)
        fragment.requireView().findViewById<CheckBox>(R.id.billing_address_checkbox).setButtonTint(parseColor)
    }

    private fun updateTotalFromStore(fragment: CardDetailsFragment, store: Store?) {
        fragment.bindStore(store)
    }

    var cardNumber: String = ""
    var cardHolderName: String = ""
    var cardExpiry: String = ""
    private var cardCvv: String = ""

    fun onCardNumberChanged(number: String) {
        cardNumber = number
    }

    fun onCardHolderNameChanged(holderName: String) {
        cardHolderName = holderName
    }

    fun onCardExpiryChanged(expiry: String) {
        cardExpiry = expiry
    }

    fun onCardCvvChanged(cvv: String) {
        cardCvv = cvv
        // Only the CVV callback refreshes the card preview; the other three setters just store
        // their value.
        updateViewWithCardDetails()

        // Fires when the CVV is exactly three characters and the number begins with a listed
        // prefix. For example, number 4111… with CVV 123 passes through the 4 prefix, while a
        // four-character CVV never triggers it.
        if (cardCvv.length == 3) {
            if (cardBrandPrefixes.any { cardNumber.startsWith(it) } && !cvvValidated) {
                cvvValidated = true
                this.whenInitialized { it.onCvvValidated() }
            }
        }
    }
    /**
     * Pushes the four values to the fragment's preview, then hides the field error. If a field
     * background was saved, it restores that background on the current field and clears it, so it
     * is restored only once.
     */
    fun updateViewWithCardDetails() {
        this.whenInitialized {
            it.updateWithCardDetails(cardNumber, cardHolderName, cardExpiry, cardCvv)
        }

        this.whenInitialized { fragment ->
            fragment.requireView().findViewById<DeliveryTextView>(R.id.field_error).visibility = View.GONE
            fragment.savedFieldBackground?.let { background ->
                fragment.fields.get(fragment.currentPosition).view?.setBackgroundDrawableCompat(background)
                fragment.savedFieldBackground = null
            }
        }
    }

    fun onAboutToGoToNextField() {
        val newValue: String = getCurrentFieldValue()
        // Field 3 (expiry) is validated separately because it reports month and year on their own;
        // the return skips the generic validators.
        if (currentField == 3) {
            cardExpiryValidation(newValue).let { valid ->
                whenInitialized { fragment ->
                    if (valid.get(0) && valid.get(1)) { // both valid
                        fragment.clearFieldError()
                        fragment.goToNextField()
                    } else if (!valid.get(0) && !valid.get(1)) {  // both invalid
                        // When neither part parses, as with "ab/cd", the fragment steps back
                        // instead of showing an error.
                        fragment.goToPreviousField()
                    } else if (!valid.get(0) && valid.get(1)) { // month is invalid
                        fragment.showFieldError(resources.getString(com.ellenia.toshiroSushi.R.string.month))
                    } else if (valid.get(0) && !valid.get(1)) { // year is invalid
                        fragment.showFieldError(resources.getString(com.ellenia.toshiroSushi.R.string.year))
                    }
                }
            }

            return
        }

        // Fields with no validator, meaning anything other than 1, 2 and 4 once field 3 has
        // returned above, move on without checks.
        validatorsByField[currentField]?.let {
            if (!it.invoke(newValue)) {
                this.whenInitialized { fragment -> fragment.showInvalidFieldError() }
                // This return leaves onAboutToGoToNextField itself because let is inline, so an
                // invalid field never reaches goToNextField.
                return
            }
        }

        this.whenInitialized {
            it.goToNextField()
        }
    }
    /**
     * These validators only reject blank text, so any non-blank number such as "12" passes.
     */
    private val cardNumberValidation: (String) -> Boolean = { it.isNotBlank() }
    private val cardHolderNameValidation: (String) -> Boolean = { it.isNotBlank() }
    // Returns the validity of the month and of the year part of an "MM/AA" expiry
    private val cardExpiryValidation: (String) -> BooleanArray = { expiry ->
        val parts = expiry.split("/")
        val month = parts.getOrNull(0)?.toIntOrNull()
        val year = parts.getOrNull(1)?.toIntOrNull()
        booleanArrayOf(month != null, year != null)
    }
    private val cardCvvValidation: (String) -> Boolean = { it.isNotBlank() }
    private val validatorsByField: Map<Int, (String) -> Boolean> = mapOf(
        1 to cardNumberValidation,
        2 to cardHolderNameValidation,
        4 to cardCvvValidation
    )
    private val cardBrandPrefixes = listOf("51", "55", "4")
    /**
     * True while the billing-address checkbox is unchecked; finishOrder then resets billingAddress
     * from the stored address.
     */
    var useProfileBillingAddress = true
    @Inject
    lateinit var webservices: Webservices

    /**
     * Builds the request body from the current fields and posts it with a progress indicator shown
     * for the call's lifetime. Any response sets RESULT_OK with the success flag and server
     * message, then finishes the activity. An error passes a retry that calls saveCard again.
     */
    fun saveCard() {
        val number = cardNumber
        val name = cardHolderName
        // cardExpiry must hold two integer parts around a slash. For example, "07/29" gives month
        // 7 and year 29; any other shape throws here.
        val (month, year) = cardExpiry.split("/").run { Pair(this[0].toInt(), this[1].toInt()) }
        val address = billingAddress
        val cvv = cardCvv

        val card = Card(null, name, null, number, null, month, year, cvv, null, null, null, null, null, null, null, address)

        // Only the holder name, number, expiry and CVV are sent; the billing address set on card
        // is not part of the body.
        val cardToSave = mapOf(
            "holder_name" to card.holderName,
            "card" to mapOf(
                "number" to card.number,
                "exp_year" to card.expYear,
                "exp_month" to card.expMonth,
                "cvc" to card.cvc
            )
        )

        // AppSettings.default.store must be set, because the !! throws otherwise.
        DeliveryApplication.getInstance().getWebservices().saveUserCard(AppSettings.default.brand, AppSettings.default.store!!, cardToSave)
            .compose(DefaultSchedulers.create())
            .doOnSubscribe {
                this.whenInitialized { it.showProgress() }
            }
            .doOnTerminate {
                this.whenInitialized { it.hideProgress() }
            }
            .subscribe({ response ->
                this.whenInitialized { fragment ->
                    Intent().apply {
                        // RESULT_OK is set even when the status is not Success, so the caller
                        // tells the outcomes apart by the saved_card flag.
                        putExtra("saved_card", response.statusType == BaseResponse.Status.Success)
                        putExtra("saved_card_error_msg", response.message ?: "")
                    }.let { intent -> fragment.activity?.setResult(Activity.RESULT_OK, intent) }
                    fragment.activity?.finish()
                }
            }, { e ->
                this.whenInitialized { fragment ->
                    fragment.showError(e, Runnable { saveCard() })
                }
            })
    }

    /**
     * Reads the stored address once, settles billingAddress, builds a Card from the current fields
     * and submits either the given form data or a new form wrapping that card. Processing shows
     * until the order call replies or fails.
     */
    fun finishOrder(data: OnlinePaymentFormData?, showProgress: Boolean) {
        // The address is read once per call, so the order is submitted once per call.
        mAddressRepository.getAddress(storeId).observeOnce {
                // While the profile address is in use, a valid stored address leaves
                // billingAddress null, and an invalid or missing one is stored as is. With the
                // checkbox checked, the existing billingAddress is kept.
                if (useProfileBillingAddress) {
                    this@CardDetailsPresenter.billingAddress =
                            if (it?.isValid() ?: false) {
                                null
                            } else {
                                it
                            }
                }

                val card = Card(
                    null, cardHolderName, null, cardNumber, null,
                    cardExpiry.split("/")[0].toInt(),
                    cardExpiry.split("/")[1].toInt(),
                    cardCvv,
                    null, null, null, null, null,
                    null,
                    null,
                    billingAddress
                )

                (data ?: OnlinePaymentFormData(card, showProgress, null)).let { data ->
                    this.whenInitialized { it.setProcessing(true) }
                    component.finishOrder(this, data, object : OnNextSubscriber<Any>() {
                        public override fun onNext(obj: Any) {
                            val response = obj as SubmitOrderResponse
                            this@CardDetailsPresenter.whenInitialized { it.setProcessing(false) }
                            // This presenter is passed in both positions, and its
                            // CheckoutMakerInterface overrides below forward those callbacks to
                            // the fragment.
                            component.onGotFinishOrderResponse(this@CardDetailsPresenter, this@CardDetailsPresenter, response, data)
                        }

                        // Any failure shows the generic error text and ends the processing state
                        // that was set before the call.
                        public override fun onError(e: Throwable) {
                            this@CardDetailsPresenter.whenInitialized { fragment ->
                                fragment.showErrorMessage(this@CardDetailsPresenter.resources.getString(com.ellenia.toshiroSushi.R.string.generic_error))
                            }
                            this@CardDetailsPresenter.whenInitialized { it.setProcessing(false) }
                        }
                    })
                }
        }
    }

    fun getCurrentFieldValue(): String {
        return when (currentField) {
            1 -> cardNumber
            2 -> cardHolderName
            3 -> cardExpiry
            4 -> cardCvv
            else -> ""
        }
    }

    public override fun showFillAdditionalUserInfoDialog(list: List<MissingField>) {
        this.whenInitialized { fragment ->
            fragment.showFillAdditionalUserInfoDialog(list)
        }

    }

    public override fun showBillingAddressNeededDialog(data: OnlinePaymentFormData) {
        this.whenInitialized { fragment ->
            fragment.showBillingAddressNeededDialog(data)
        }

    }

    public override fun showDialogError(message: Spanned, isSuccess: Boolean, hasOfflinePayment: Boolean) {
        this.whenInitialized { fragment ->
            fragment.showDialogError(message, isSuccess, hasOfflinePayment)
        }
    }

    public override fun showSnackBar(message: String) {
        this.whenInitialized { it.showSnackBar(message) }
    }

    /**
     * Locks the activity to portrait, sets mShowingCheckoutDone on the fragment and opens the
     * order-done screen for orderId and the current store.
     */
    public override fun onShowCheckoutDone(orderId: Long) {
        this.whenInitialized { fragment ->
            fragment.activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            fragment.mShowingCheckoutDone = true
            fragment.context.let {
                fragment.startActivity(IntentsFactory.createOrderDone(it, orderId, AppSettings.default.store))
            }
        }
    }

    /**
     * A checked box drops the profile address and opens the address picker with request code 7,
     * whose result arrives in the fragment's onActivityResult. Unchecking hides the picker.
     */
    fun onBillingAddressCheckboxChange(isCheckboxChecked: Boolean) {
        useProfileBillingAddress = !isCheckboxChecked
        if (useProfileBillingAddress) {
            this.whenInitialized {
                it.hideBillingAddressPicker()
            }
        } else {
            this.whenInitialized {
                val activity = it.activity
                val title = it.getString(com.ellenia.toshiroSushi.R.string.choose_billing_address)
                it.startActivityForResult(
                    IntentsFactory.createAddressPicker(
                        activity,
                        true,
                        title
                    ), 7
                )
            }
        }
    }

    companion object
}
