/*
 * Fills a store info dialog's delivery-fee area from a Boolean signal. False shows a calculate
 * button wired to DeliveryFeeClickListener in place of the fee text. True asks the store presenter
 * to load an address through a nested subscriber and writes the resulting fee text once that
 * address arrives.
 */
package com.ellenia.direto.fragments

import android.view.View
import android.widget.TextView

import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.TextHelper
import com.ellenia.toshiroSushi.R

internal class MoreInfoDialogSubscriber(val fragment: StoreFragment, private val dialogView: View)
    : OnNextSubscriber<Any>() {

    override fun onNext(o: Any) {
        // The emitted value must be a Boolean; any other type makes this cast throw.
        if (!(o as Boolean)) {

            val calculate = dialogView.findViewById<View>(com.ellenia.direto.R.id.calculate)
            calculate.visibility = View.VISIBLE
            val deliveryFeeTextView = dialogView.findViewById<View>(R.id.delivery_fee)
            deliveryFeeTextView.visibility = View.GONE
            calculate.setOnClickListener(DeliveryFeeClickListener(this))

        } else {

            // The address comes back through this second subscriber, so the fee text is written
            // only when loadAddress emits.
            fragment.storePresenter.loadAddress(object : OnNextSubscriber<Any>() {
                override fun onNext(o: Any) {

                    val address = o as Address
                    val deliveryFeeTextView = dialogView.findViewById<TextView>(R.id.delivery_fee)
                    var deliveryFee: String? = null
                    if (address.hasNoDeliveryFee()) {
                        deliveryFee = fragment.getString(R.string.free)
                    } else {
                        // An address with no fee entry is treated as one the store does not
                        // deliver to.
                        val service = address.deliveryFee
                        if (service != null) {
                            // A type of "FIXED", in any case, shows the price as currency. Any
                            // other type shows "starting at" with the formatted percentage.
                            deliveryFee = if (service.type.equals("FIXED", ignoreCase = true))
                                TextHelper.formatCurrency(fragment.appCompatActivity, service.price)
                            else
                                fragment.getString(R.string.starting_at_y, TextHelper.formatPercent(fragment.requireContext(), service.pricePercent))

                            // This falls back to the no-delivery message when the chosen formatter
                            // returns null.
                            if (deliveryFee == null) {
                                deliveryFee = fragment.getString(R.string.we_do_not_deliver_in_this_address)
                            }

                        } else {
                            deliveryFee = fragment.getString(R.string.we_do_not_deliver_in_this_address)
                        }
                    }
                    deliveryFeeTextView.text = deliveryFee

                }
            })
        }
    }
}
