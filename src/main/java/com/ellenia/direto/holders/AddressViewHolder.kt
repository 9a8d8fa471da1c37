package com.ellenia.direto.holders

import android.view.View
import android.widget.TextView
import com.ellenia.direto.R
import com.ellenia.direto.fragments.MyStreetFragment
import com.ellenia.direto.model.entity.Address

/**
 * One result of the street search (item_my_address): street and number over the full address.
 * A tap takes the address to the fragment's second step, where the user completes it.
 */
class AddressViewHolder(view: View, private val fragment: MyStreetFragment) : BaseViewHolder<Address>(view) {

    override fun bind(address: Address) {
        itemView.findViewById<TextView>(R.id.title).text = address.getShortAddress()
        val subtitle = itemView.findViewById<TextView>(R.id.subtitle)
        subtitle.text = address.fullAddress
        // Recycled rows reset the visibility the previous address left.
        subtitle.visibility = if (address.fullAddress.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The listener is set again on every bind, so a recycled row opens the address it now
        // shows.
        itemView.setOnClickListener { fragment.showSecondStep(address) }
    }
}
