/*
 * Shows an item's amount in the options list between minus and plus buttons. bind casts the
 * adapter item to ItemAmount, writes its amount as a locale-formatted integer, tints both buttons
 * with the item's color and wires them to the companion's decrementAmount and incrementAmount.
 * Those log an analytics event and forward to the fragment's presenter. The holder never edits the
 * shown number itself, so the text changes only when a later bind brings a new amount.
 */
package com.ellenia.direto.holders.options

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ellenia.direto.R
import com.ellenia.direto.adapters.ItemOptionsAdapter.AdapterItem
import com.ellenia.direto.adapters.ItemOptionsAdapter.AdapterItem.ItemAmount
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.presenters.ItemOptionsPresenter
import com.ellenia.direto.widgets.DeliveryTextView
import java.util.Locale

class ItemAmountViewHolder(view: View, private val fragment: ItemOptionsFragment)
    : BaseViewHolder<AdapterItem>(view) {

    private var amountItem: ItemAmount? = null

    companion object {
        fun create(parent: ViewGroup,
                                fragment: ItemOptionsFragment): BaseViewHolder<AdapterItem> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_options_amount, parent, false)
            return ItemAmountViewHolder(view, fragment)
        }

        /**
         * The presenter cast throws if the fragment's presenter is not an ItemOptionsPresenter;
         * the same holds in decrementAmount.
         */
        fun incrementAmount(holder: ItemAmountViewHolder){
            firebaseAnalytics().trackEvent("item", "change_amount")
            (holder.fragment.presenter as ItemOptionsPresenter).onIncreaseAmount()
        }

        fun decrementAmount(holder: ItemAmountViewHolder){
            firebaseAnalytics().trackEvent("item","change_amount")
            (holder.fragment.presenter as ItemOptionsPresenter).onDecreaseAmount()
        }
    }

    override fun bind(item: AdapterItem) {
        // The cast throws for any other AdapterItem type, so the adapter must create this holder
        // only for ItemAmount rows.
        amountItem = item as ItemAmount
        itemView.findViewById<DeliveryTextView>(R.id.amount).text = String.format(Locale.getDefault(), "%d", amountItem!!.amount)

        // Listeners are set again on each bind and replace the earlier ones; they capture the
        // holder, not the bound item.
        itemView.findViewById<ImageView>(R.id.button_minus).setOnClickListener({decrementAmount(this)})

        itemView.findViewById<ImageView>(R.id.button_plus).setOnClickListener({incrementAmount(this)})

        // SRC_ATOP tints only the icon's drawn pixels and leaves transparent areas clear.
        itemView.findViewById<ImageView>(R.id.button_minus).setColorFilter(item.color, PorterDuff.Mode.SRC_ATOP)
        itemView.findViewById<ImageView>(R.id.button_plus).setColorFilter(item.color, PorterDuff.Mode.SRC_ATOP)
    }
}
