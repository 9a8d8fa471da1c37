/*
 * Renders the header of the options list with the item's name and description. bind casts the
 * adapter item to Header and handles each text the same way: an empty text hides its view, and any
 * other value makes it visible and sets the text. Visibility is set on both branches because a
 * recycled holder may still be hidden from an earlier bind.
 */
package com.ellenia.direto.holders.options

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ellenia.direto.R
import com.ellenia.direto.adapters.ItemOptionsAdapter.AdapterItem
import com.ellenia.direto.adapters.ItemOptionsAdapter.AdapterItem.Header
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.widgets.DeliveryTextView

class ItemOptionsHeaderViewHolder(view: View) : BaseViewHolder<AdapterItem>(view) {

    companion object {
        fun create(parent: ViewGroup): BaseViewHolder<AdapterItem> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_options_header, parent, false)
            return ItemOptionsHeaderViewHolder(view)
        }
    }

    /**
     * Views are looked up once here, and bind reuses them.
     */
    private val nameView: TextView = view.findViewById<DeliveryTextView>(R.id.item_name)
    private val descriptionView: TextView = view.findViewById<DeliveryTextView>(R.id.item_description)
    /**
     * Set on each bind and read only within bind.
     */
    private var headerItem: Header? = null

    override fun bind(item: AdapterItem) {
        headerItem = item as Header
        // Only an empty text hides the view; a missing one leaves it visible
        if (headerItem?.item?.description?.isEmpty() == true) {
            itemView.findViewById<DeliveryTextView>(R.id.item_description).visibility = View.GONE
        } else {
            // Without this reset, a holder reused after an empty description would stay hidden for
            // an item that has one.
            itemView.findViewById<DeliveryTextView>(R.id.item_description).visibility = View.VISIBLE
            descriptionView.text = headerItem?.item?.description
        }
        // A null name leaves the view visible, with its text set to null.
        if (headerItem?.item?.name?.isEmpty() == true) nameView.visibility = View.GONE
        else {
            nameView.visibility = View.VISIBLE
            nameView.text = headerItem?.item?.name
        }
    }

}
