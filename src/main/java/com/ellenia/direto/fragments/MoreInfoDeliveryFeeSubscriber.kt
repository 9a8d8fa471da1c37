/*
 * Fills the delivery fee text of a more info view from a boolean result. When it is true, the
 * address is loaded through the store presenter and its fee is shown. When it is false, a
 * starting-at text is built from the fragment's cheapest delivery fee.
 */
package com.ellenia.direto.fragments

import android.view.View
import android.widget.TextView
import com.ellenia.direto.extensions.toCurrency
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.TextHelper
import com.ellenia.toshiroSushi.R

class MoreInfoDeliveryFeeSubscriber(
    private val fragment: StoreFragment,
    private val view: View
) : OnNextSubscriber<Any?>() {

    override fun onNext(o: Any?) {
        // The value must be a Boolean; any other value, including null, makes this cast throw.
        val hasDeliveryFee = o as Boolean

        if (hasDeliveryFee) {
            fragment.storePresenter.loadAddress(object : OnNextSubscriber<Any?>() {
                override fun onNext(o: Any?) {
                    // The loaded value must be an Address. hasNoDeliveryFee is checked before the
                    // price, so a free address shows free even when a price is set, and a missing
                    // fee or price shows not specified.
                    val address = o as Address

                    val deliveryFeeText =
                            if (address.hasNoDeliveryFee()) fragment.getString(R.string.free)
                            else address.deliveryFee?.price?.let { it.toCurrency() }
                                ?: fragment.getString(R.string.not_specified)
                    (view.findViewById<View>(R.id.delivery_fee) as TextView).text = deliveryFeeText
                }
            })
        } else {
            val cheapestFee = TextHelper.formatCurrency(
                fragment.appCompatActivity,
                fragment.mCheapestDeliveryFee
            )
            val deliveryFeeText = fragment.getString(R.string.starting_at_x, cheapestFee)
            (view.findViewById<View>(R.id.delivery_fee) as TextView).text = deliveryFeeText
        }
    }
}
