/*
 * Lets the user pick how to pay for an order: with a new card, with a saved card, or on delivery.
 * A new card and a saved card both open a card screen under REQUEST_CARD, and onActivityResult
 * turns a RESULT_OK from it into payOnDelivery. payOnDelivery starts the payment methods screen
 * with FLAG_ACTIVITY_FORWARD_RESULT and then finishes the host activity, so that screen's result
 * goes to whoever started this one. The public show and set methods look views up on each call,
 * and their null checks make calls arriving after the view is gone do nothing.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.setupToolbar
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.Card
import com.ellenia.direto.presenters.OnOrOfflinePaymentPresenter
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R

/**
 * Online payment: a saved card, a new card, or paying on delivery after all. A card screen that
 * ends with RESULT_OK asks for payment on delivery too; the payment methods screen then answers
 * the caller instead of this one.
 */
class OnOrOfflinePaymentFragment : BasePresenterFragment() {

    override fun createPresenter(): BasePresenter = OnOrOfflinePaymentPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_on_or_offline_payment, container, false)

    override fun initViews() {
        // The view must already exist when this runs; with no view, the !! throws.
        val root = view!!
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(AppSettings.default.primaryColor)
        toolbar.setupToolbar(activity as AppCompatActivity)

        root.findViewById<View>(R.id.new_card_button).setOnClickListener {
            // The card screen's answer comes back through onActivityResult under REQUEST_CARD.
            startActivityForResult(IntentsFactory.cardDetailsIntent(activity, false), REQUEST_CARD)
        }
        root.findViewById<View>(R.id.offline_payment_button).setOnClickListener { payOnDelivery() }
    }

    /**
     * available: the store takes payment on delivery (or on takeout) too.
     */
    fun showOfflinePayment(available: Boolean) {
        // GONE also frees the button's space in the layout, unlike INVISIBLE.
        view?.findViewById<View>(R.id.offline_payment_button)?.visibility = if (available) View.VISIBLE else View.GONE
    }

    fun setTakeout(takeout: Boolean) {
        view?.findViewById<Button>(R.id.offline_payment_button)
                ?.setText(if (takeout) R.string.pay_on_takeout else R.string.pay_on_delivery)
    }

    fun showCards(cards: List<Card>) {
        // With no view there is nothing to fill, so the call does nothing.
        val list = view?.findViewById<LinearLayout>(R.id.cards_list) ?: return
        // Clearing first makes each call replace the rows, so showing two cards twice leaves two
        // rows, not four.
        list.removeAllViews()
        for (card in cards) {
            list.addView(TextView(context).apply {
                // A card with no brand or no last digits shows an empty string in that slot rather
                // than "null".
                text = getString(R.string.card_row, card.brand ?: "", card.lastDigits ?: "")
                setOnClickListener {
                    // This uses the same request code as a new card, so both paths end the same
                    // way in onActivityResult.
                    startActivityForResult(IntentsFactory.cardSelectedIntent(activity, card), REQUEST_CARD)
                }
            })
        }
    }

    private fun payOnDelivery() {
        // A fragment with no activity cannot start the next screen, so the call stops here.
        val activity = activity ?: return
        // With the forward flag the started activity sends its result to this activity's caller,
        // which only works if this activity finishes without setting its own result.
        startActivity(IntentsFactory.paymentMethodsIntent(activity).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT))
        activity.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome, such as RESULT_CANCELED after pressing back, keeps the user on this
        // screen.
        if (requestCode == REQUEST_CARD && resultCode == Activity.RESULT_OK) {
            payOnDelivery()
        }
    }

    override fun showLoading() {
        view?.findViewById<View>(R.id.loading)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view?.findViewById<View>(R.id.loading)?.visibility = View.GONE
    }

    override fun getSnackbarAnchorView(): View? = view

    override fun showError(error: String) {
        view?.let { Snackbar.make(it, error, Snackbar.LENGTH_LONG).show() }
    }

    companion object {
        /**
         * Both card launches share this code, so onActivityResult cannot tell a new card from a
         * saved one.
         */
        private const val REQUEST_CARD = 1
    }
}
