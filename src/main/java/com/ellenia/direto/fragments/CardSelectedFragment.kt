/*
 * Shows a chosen payment card and submits an order with it, acting as the view for a
 * CardSelectedPresenter. initViews reads the "card" argument and hands it to the presenter. It
 * also binds the preview and wires the finish button to submitWithSelectedCard. The presenter
 * calls back into the loading, error, dialog and checkout-done methods here. The missing-fields
 * and billing-address dialogs start activities with request codes 2 and 3. onActivityResult then
 * either resubmits or finishes the order with a card carrying the returned address, using the
 * paymentFormData stored before the code 3 launch.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.view.ViewCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar
import android.support.design.widget.Snackbar
import android.text.Spanned
import android.text.SpannedString
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import android.widget.Toast

import com.ellenia.direto.R
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.cardBinder
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.formatCardNumber
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.extensions.setupToolbar
import com.ellenia.direto.helpers.DialogHelper
import com.ellenia.direto.interfaces.CheckoutMakerInterface
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.Card
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.wrapper.MissingField
import com.ellenia.direto.model.wrapper.OnlinePaymentFormData
import com.ellenia.direto.presenters.CardSelectedPresenter
import com.ellenia.direto.utils.AppSettings

import icepick.State

class CardSelectedFragment : BasePresenterFragment(), CheckoutMakerInterface {
    /**
     * Null means no dialog is showing. showLoading creates one only while this is null, and
     * hideLoading dismisses it and resets it, so repeated calls never stack dialogs.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Icepick saves and restores this across recreation; in this class it is set only in
     * onShowCheckoutDone.
     */
    @JvmField
    @State
    var mShowingCheckoutDone = false
    private var paymentFormData: OnlinePaymentFormData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window transitions exist only from API 21. Older devices skip both the fade/slide enter
        // transition and the shared-element bounds animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity!!.window.enterTransition =
                TransitionSet().addTransition(Fade().addTarget(R.id.card_selected_text)
                    .addTarget(R.id.close_button))
                    .addTransition(Slide().addTarget(R.id.finish_order)
                        .setInterpolator(DecelerateInterpolator()))

            activity!!.window.sharedElementEnterTransition = TransitionSet()
                .addTransition(
                    ChangeBounds().setInterpolator(
                        DecelerateInterpolator()))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_card_selected, container, false)
    }

    override fun createPresenter(): BasePresenter {
        return CardSelectedPresenter()
    }

    override fun initViews() {
        // If the "card" argument is absent, the cast of null to Card throws, so the fragment must
        // always be created with it.
        val card = arguments?.getParcelable<Card>("card") as Card
        (presenter as CardSelectedPresenter).selectedCard = card

        requireView().findViewById<Toolbar>(R.id.toolbar).setupToolbar(appCompatActivity)

        val bindCard = cardBinder()
        val cardPreview = requireView().findViewById<View>(R.id.card_preview)
        bindCard(card, cardPreview)

        val cardSelectedText = requireView().findViewById<TextView>(R.id.card_selected_text)
        cardSelectedText.text = getString(R.string.card_selected_text,
            formatCardNumber(card.number), card.brand)

        ViewCompat.setTransitionName(cardPreview,
            getString(R.string.card_preview_transition_name))
        // The listener removes itself first so it fires only once. It then starts the postponed
        // enter transition after the preview has been laid out with the bound card, so the
        // shared-element bounds match the real view.
        cardPreview.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                cardPreview.viewTreeObserver.removeOnPreDrawListener(this)
                ActivityCompat.startPostponedEnterTransition(activity!!)
                return true
            }
        })

        requireView().findViewById<View>(R.id.finish_order).setOnClickListener {
            (presenter as CardSelectedPresenter).submitWithSelectedCard()
        }

        requireView().findViewById<AppCompatImageView>(R.id.close_button).setOnClickListener {
            ActivityCompat.finishAfterTransition(activity!!)
        }
    }

    override fun showLoading() {
        // The button label switches to the wait text even when no new dialog is created.
        val wait = requireView().findViewById<TextView>(R.id.finish_order_btn_text)
        wait.text = getString(R.string.wait)
        // No dialog is shown on a finishing activity. The trailing arguments make the dialog
        // indeterminate and non-cancelable, so the user cannot dismiss it while the order is
        // sending.
        if (!appCompatActivity.isFinishing && progressDialog == null) {
            progressDialog = ProgressDialog.show(
                appCompatActivity,
                resources.getString(R.string.loading),
                resources.getString(R.string.sending_order),
                true,
                false
            )
            progressDialog!!.show()
        }
    }

    override fun hideLoading() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
        val finishOrder = requireView().findViewById<TextView>(R.id.finish_order_btn_text)
        finishOrder.text = getString(R.string.finish_order)
    }

    override fun showError(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2: missing user fields, 3: billing address
        if (requestCode == 2) {
            // Only a successful return resubmits; any other result leaves the screen as it was.
            if (resultCode == Activity.RESULT_OK) {
                (presenter as CardSelectedPresenter).submitWithSelectedCard()
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                // This assumes a successful billing-address result always carries an intent with
                // the address extra.
                val address = data!!.getParcelableExtra<Address>(AddressParentFragment.EXTRA_ADDRESS)
                val card = paymentFormData?.card
                if (card != null) {
                    // Every field is copied unchanged and only the trailing address argument is
                    // new, so the card differs solely by its billing address.
                    val updatedCard = Card(card.id, card.holderName, card.timestamp, card.number, card.brand, card.expMonth,
                        card.expYear, card.cvc, card.holderDocument, card.holderPhone, card.token, card.gateway, card.lastDigits, card.holderEmail, card.holderBirthDate,
                        address)
                    // The save-card flag and Google Pay token from the stored form data are
                    // carried over, so finishOrder receives the original request plus the address.
                    val newData =
                        OnlinePaymentFormData(updatedCard, paymentFormData?.should_save_card,
                            paymentFormData?.google_pay_raw_token)
                    (presenter as CardSelectedPresenter).finishOrder(newData)
                }
            } else {
                // Any non-OK billing-address result closes the whole activity rather than
                // returning to the card screen.
                activity!!.finish()
            }
        }
    }

    override fun showFillAdditionalUserInfoDialog(missingFields: List<MissingField>?) {
        // The dialog gets an empty list for null, while the intent still receives the raw,
        // possibly null, list.
        DialogHelper.showMissingFieldsDialog(this, missingFields.orEmpty()) {
            startActivityForResult(IntentsFactory.missingFieldsIntent(appCompatActivity,
                missingFields),
                2)
        }
    }

    override fun showBillingAddressNeededDialog(data: OnlinePaymentFormData) {
        firebaseAnalytics().trackEvent("address", "view")
        DialogHelper.showBillingAddressDialog(this, data) {
            val billingAddressIntent =
                IntentsFactory.billingAddressIntent(activity, true)
            // Stored just before launching, so onActivityResult can rebuild the payment data when
            // code 3 returns.
            paymentFormData = data
            startActivityForResult(billingAddressIntent,
                3)
        }
    }

    override fun showDialogError(message: Spanned?, isCritical: Boolean, isCardAvailableForOfflinePayment: Boolean) {
        // When offline payment is possible, the error dialog's action reports RESULT_OK and
        // finishes the activity. Otherwise only a warning is shown and the user stays on this
        // screen.
        if (isCardAvailableForOfflinePayment) {
            DialogHelper.showErrorDialog(this, message ?: SpannedString(""), isCritical) {
                // The fragment may be detached before the dialog action runs; this return avoids
                // using a null activity.
                if (activity == null) return@showErrorDialog

                firebaseAnalytics().trackEvent("add_card", "change_to_offline_payment")
                activity!!.setResult(Activity.RESULT_OK)
                activity!!.finish()
            }
        } else {
            DialogHelper.showWarningDialog(this, getString(R.string.warning),
                getString(R.string.card_error_with_offline_payment_not_available))
        }
    }

    override fun onShowCheckoutDone(orderID: Long) {
        // Orientation is locked to portrait before the order-created screen starts, and the flag
        // records that checkout completed.
        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mShowingCheckoutDone = true
        startActivity(IntentsFactory.orderCreatedIntent(context, orderID, AppSettings.default.store))
    }

    override fun showSnackBar(message: String?) {
        Snackbar.make(requireView(), message ?: getString(R.string.generic_error), Snackbar.LENGTH_LONG).show()
    }

    // The order's progress is the loading dialog.

    fun showOrderProgress() = showLoading()

    fun dismissOrderProgress() = hideLoading()

    /**
     * Behaves exactly like dismissOrderProgress; both only call hideLoading.
     */
    fun dismissOrderProgressOnError() = hideLoading()

    override fun onDestroyView() {
        // Dismissed before the view goes away so the dialog does not outlive its window.
        hideLoading()
        super.onDestroyView()
    }

    companion object
}
