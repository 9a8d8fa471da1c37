/*
 * Binds one row of a profile list to either an existing address or an add-new-address entry. The
 * item is cast to ProfileAdapter.ProfileItems. If the item or its address is null, the row shows a
 * green plus icon and the add-new-address text, hides the title and in-use label, and sends clicks
 * to AddAddressClickAction. Otherwise the text shows the takeout label or the full address, and
 * the title shows the description in upper case when it is not blank. The in-use label appears
 * only for the address in use, and clicks and long clicks go to their address actions. Each bind
 * resets every view it touches, because holders are reused across rows.
 */
package com.ellenia.direto.holders

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ellenia.direto.adapters.ProfileAdapter
import com.ellenia.toshiroSushi.R
import com.jakewharton.rxbinding.internal.VoidToUnit
import com.jakewharton.rxbinding.view.RxView

class AddressesViewHolder(view: View) : BaseViewHolder<Any?>(view) {

    override fun bind(item: Any?) {
        // A null item or a missing address both take the add-address branch below.
        val profileItems = item as ProfileAdapter.ProfileItems?
        val address = profileItems?.profileAddress?.address
        if (address == null) {
            val icon = itemView.findViewById<ImageView>(com.ellenia.direto.R.id.icon)
            icon.setImageResource(R.drawable.ic_rounded_plus)
            icon.setColorFilter(Color.parseColor("#00E478"))
            icon.visibility = View.VISIBLE
            val text = itemView.findViewById<TextView>(com.ellenia.direto.R.id.text_unavailable_at_the_moment)
            text.text = itemView.context.getText(R.string.add_new_address)
            val inUseLabel = itemView.findViewById<TextView>(com.ellenia.direto.R.id.in_use_label)
            // Clearing the text as well as hiding the label keeps a stale in-use mark from an
            // earlier address out of the reused view.
            inUseLabel.text = null
            inUseLabel.visibility = View.GONE
            val title = itemView.findViewById<TextView>(com.ellenia.direto.R.id.title)
            title.visibility = View.GONE
            // RxView.clicks installs the view's single click listener, so this replaces any
            // address click handler from an earlier bind.
            RxView.clicks(itemView).map(VoidToUnit).subscribe(AddAddressClickAction(profileItems))
            // A long press here must not act on an address an earlier bind showed.
            itemView.setOnLongClickListener(null)
            return
        }
        val icon = itemView.findViewById<ImageView>(com.ellenia.direto.R.id.icon)
        icon.setImageResource(R.drawable.ic_rounded_home)
        icon.setColorFilter(Color.parseColor("#9425F8"))
        // The icon is hidden for saved addresses. Only the add branch makes it visible.
        icon.visibility = View.GONE
        // isTakeout maps to 1 and anything else to 0. For example, a takeout entry shows the
        // takeout string instead of an address line.
        val addressType = if (address.isTakeout()) 1 else 0

        when (addressType) {
            1 -> {
                val addressTxt = itemView.findViewById<TextView>(com.ellenia.direto.R.id.text_unavailable_at_the_moment)
                addressTxt.text=itemView.context.getString(R.string.delivery_method_takeout)
            }
            else -> {
                val addressTxt = itemView.findViewById<TextView>(com.ellenia.direto.R.id.text_unavailable_at_the_moment)
                addressTxt.text=address.fullAddress
            }
        }
        val name = address.userAddress?.description
        // isNullOrBlank covers a missing userAddress, a null description and a blank one such as "
        // ". All of them hide the title.
        if (name.isNullOrBlank()) {
            val title = itemView.findViewById<TextView>(com.ellenia.direto.R.id.title)
            title.visibility = View.GONE
        } else {
            val title = itemView.findViewById<TextView>(com.ellenia.direto.R.id.title)
            title.visibility = View.VISIBLE
            title.text = name?.uppercase()
        }
        val inUseLabel = itemView.findViewById<TextView>(com.ellenia.direto.R.id.in_use_label)
        // Comparing with true makes a null inUse, or a null path to it, count as not in use.
        if (profileItems?.profileAddress?.inUse == true) {
            inUseLabel.text = (itemView.context.getText(R.string.in_use) as String).uppercase()
            inUseLabel.visibility = View.VISIBLE
        } else {
            inUseLabel.text = null
            inUseLabel.visibility = View.GONE
        }
        RxView.clicks(itemView).map(VoidToUnit).subscribe(AddressClickAction(profileItems))
        // RxView.longClicks installs the long-click listener, replacing the null that the add
        // branch sets when this holder is reused.
        RxView.longClicks(itemView).map(VoidToUnit).subscribe(AddressLongClickAction(profileItems))
    }

}
