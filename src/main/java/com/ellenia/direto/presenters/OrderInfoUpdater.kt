/*
 * Refreshes the order summary from the cart held by its GotCartAction. It switches between the
 * order-info card and the empty card. Non-empty order text is mapped on the IO scheduler and
 * handed to OrderInfoSubscriber on the main thread. It then writes the subtotal, minimum-order
 * state, notes, theme colour and free-delivery progress, hides the cart loading indicator, and
 * sets the finish button's visibility.
 */
package com.ellenia.direto.presenters

import android.support.constraint.ConstraintLayout
import android.support.design.widget.TextInputEditText
import android.text.SpannableStringBuilder
import android.view.View
import com.ellenia.direto.R
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.fragments.OrderInfoMapper
import com.ellenia.direto.fragments.OrderInfoSubscriber
import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.widgets.DeliveryCardView
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

internal class OrderInfoUpdater(val parent: GotCartAction) : (ReviewOrderFragment) -> Unit {

    override fun invoke(reviewOrderFragment: ReviewOrderFragment) {
        // The builder is read at call time, and an empty result selects the empty card instead of
        // the info card.
        val orderInfo = parent.orderInfo.toString()
        if (orderInfo.isEmpty()) {
            reviewOrderFragment.requireView().findViewById<DeliveryCardView>(R.id.order_info_container).visibility = View.GONE
            reviewOrderFragment.requireView().findViewById<DeliveryCardView>(R.id.order_info_empty).visibility = View.VISIBLE
        } else {
            reviewOrderFragment.requireView().findViewById<DeliveryCardView>(R.id.order_info_container).visibility = View.VISIBLE
            reviewOrderFragment.requireView().findViewById<DeliveryCardView>(R.id.order_info_empty).visibility = View.GONE
            // OrderInfoMapper runs on the IO scheduler and its result is observed on the Android
            // main thread, so OrderInfoSubscriber receives it on the thread that can touch views.
            val obs = Observable.just(orderInfo)
                    .map(OrderInfoMapper(orderInfo))
                    .subscribeOn(DefaultSchedulers.ioScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
            obs.subscribe(OrderInfoSubscriber(reviewOrderFragment))
        }
        // This requires a non-null cart, store and store.minimumOrder, because the !! operators
        // throw NullPointerException otherwise.
        reviewOrderFragment.setSubtotalPrice(parent.cartWithItems.cart!!.subtotal)
        // The last argument is true only for a takeout address whose store does not apply the
        // minimum order to takeout; a null address gives false through the == true check.
        reviewOrderFragment.updateMinimumOrder(parent.presenter.store!!.minimumOrder!!, parent.cartWithItems.cart!!.subtotal, parent.presenter.address?.isTakeout() == true && !parent.presenter.store!!.settings.applyMinimumOrderToTakeout)
        val orderNotes = parent.cartWithItems.cart!!.notes
        // Notes are overwritten only when the field lacks focus, so the cart's saved notes never
        // replace text the user is typing.
        if (!reviewOrderFragment.requireView().findViewById<TextInputEditText>(R.id.order_notes).isFocused) {
            reviewOrderFragment.requireView().findViewById<TextInputEditText>(R.id.order_notes).text = SpannableStringBuilder(orderNotes)
        }
        reviewOrderFragment.applyColorTheme(parent.presenter.store!!.settings.primaryColor)
        // These lines fall back to 0.0 instead of forcing; for example, a null freeDeliveryMinimum
        // passes 0.0 as the limit.
        val freeDeliveryLimit = parent.presenter.store?.settings?.freeDeliveryMinimum ?: 0.0
        val currentTotal = parent.cartWithItems.cart?.subtotal ?: 0.0
        reviewOrderFragment.setFreeDeliveryProgress(freeDeliveryLimit, currentTotal)
        reviewOrderFragment.hideCartLoading()
        // The finish button is shown only when the cart has items, and hidden on an empty cart.
        reviewOrderFragment.requireView().findViewById<ConstraintLayout>(R.id.finishButton).visibility =
                if (parent.cartItems.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
