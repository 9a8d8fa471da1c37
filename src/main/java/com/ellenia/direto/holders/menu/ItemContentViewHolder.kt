/*
 * Binds one menu item row: name, description, price, an optional struck-through old price with a
 * lead-in label, an unavailable state and a cover image, then sends taps to the store presenter.
 * bind only forwards to bindItem, which is open so subclasses can extend it. The last bound row is
 * kept in item, and the click handler reads it at tap time, so a tap reports the item currently
 * shown. Each bind first hides the three price-label views and then shows only those its case
 * needs, because a recycled view still carries state from an earlier row.
 */
package com.ellenia.direto.holders.menu

import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.base.DeliveryImageUrl
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.presenters.StorePresenter
import com.ellenia.direto.utils.Analytics
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.TextHelper
import com.ellenia.direto.widgets.DeliveryTextView
import com.ellenia.direto.widgets.RoundCornersImageView
import com.ellenia.toshiroSushi.R
import com.jakewharton.rxbinding.view.clicks

import rx.functions.Action1

open class ItemContentViewHolder(itemView: View, private val fragment: StoreFragment, private val analytics: Analytics) :
        BaseViewHolder<MenuAdapter.ItemRow>(itemView) {
    /**
     * Recomputed on every bind from the item's status; it drives both the price-label branch and
     * the dimmed look.
     */
    private var unavailable: Boolean = false
    /**
     * Evaluated at construction, so the fragment must already be attached to an activity or the !!
     * throws.
     */
    private val accentColor: Int = ColorUtil.applyMask(ContextCompat.getColor(fragment.activity!!, R.color.colorPrimary), 0xFFFFFF)

    /**
     * Holds the row from the last bindItem call; the click handler below reads it again when a tap
     * arrives.
     */
    internal var item: MenuAdapter.AdapterItem? = null

    override fun bind(row: MenuAdapter.ItemRow?) {
        bindItem(row)
    }

    open fun bindItem(row: MenuAdapter.ItemRow?) {
        // A non-null row of any type other than AdapterItem throws ClassCastException here.
        this.item = row as MenuAdapter.AdapterItem?

        itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_name).text = this.item?.item?.name

        // Unlike the name line above, this uses !!, so a null row or a null item throws
        // NullPointerException at this point.
        itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_description).text = this.item!!.item!!.description

        itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_name).setTextColor(AppSettings.default.primaryColor)

        val status = item?.item?.status
        // SHORT_SUPPLY and UNAVAILABLE are treated the same; any other status, null included,
        // counts as available.
        unavailable = status == "SHORT_SUPPLY" || status == "UNAVAILABLE"

        // Reset before branching, because the branches below only switch these views back on.
        itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.starting_at).visibility = View.GONE
        itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_old_price).visibility = View.GONE
        itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.from).visibility = View.GONE

        if (!unavailable) {
            // Case order matters. Example: type CUSTOM with an old price takes this branch and
            // shows the to-starting-at label; any other type with an old price falls to the next
            // branch and shows the to label; CUSTOM with an empty old price reaches the last
            // branch and shows only starting at.
            if (!this.item?.item?.formattedPromotionalOldPrice.isNullOrEmpty() && this.item?.item?.type == "CUSTOM") {
                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.starting_at).visibility = View.VISIBLE
                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.starting_at).text = fragment.context!!.getString(R.string.to_starting_at)

                // OR-ing the strike-through flag keeps whatever paint flags the view already has.
                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_old_price).paintFlags = itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_old_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_old_price).text = this.item!!.item!!.formattedPromotionalOldPrice
                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_old_price).visibility = View.VISIBLE
                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.from).visibility = View.VISIBLE
            } else if (TextHelper.firstNonEmpty(this.item!!.item!!.formattedPromotionalOldPrice, "").isNotEmpty()) {
                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.starting_at).visibility = View.VISIBLE
                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.starting_at).text = fragment.context!!.getString(R.string.to)

                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_old_price).paintFlags = itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_old_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_old_price).text = this.item!!.item!!.formattedPromotionalOldPrice
                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_old_price).visibility = View.VISIBLE
                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.from).visibility = View.VISIBLE
            } else if ("CUSTOM" == this.item!!.item!!.type) {
                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.starting_at).visibility = View.VISIBLE
                itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.starting_at).text = fragment.context!!.getString(R.string.starting_at)
            }
        }

        // Unavailable rows are dimmed, show the unavailable label and blank the price. The else
        // branch restores full opacity and the formatted price, so a recycled view does not keep
        // the dimmed look.
        if (unavailable) {
            itemView.findViewById<RoundCornersImageView>(com.ellenia.direto.R.id.item_image).alpha = 0.5f
            itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_name).alpha = 0.7f
            itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_description).alpha = 0.7f
            itemView.findViewById<TextView>(com.ellenia.direto.R.id.item_unavailable).visibility = View.VISIBLE
            itemView.findViewById<TextView>(com.ellenia.direto.R.id.item_price).text = ""
        } else {
            itemView.findViewById<RoundCornersImageView>(com.ellenia.direto.R.id.item_image).alpha = 1.0f
            itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_name).alpha = 1f
            itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_description).alpha = 1f
            itemView.findViewById<TextView>(com.ellenia.direto.R.id.item_unavailable).visibility = View.GONE
            itemView.findViewById<TextView>(com.ellenia.direto.R.id.item_price).text = this.item?.item?.formattedPrice
        }

        val imageUrl = this.item?.item?.coverPhoto

        // With no cover photo the image view is hidden. Otherwise it is shown again and loaded
        // with a placeholder color while loading and a broken-image icon on error.
        if (imageUrl.isNullOrEmpty()) {
            itemView.findViewById<RoundCornersImageView>(com.ellenia.direto.R.id.item_image).visibility = View.GONE
        } else {
            itemView.findViewById<RoundCornersImageView>(com.ellenia.direto.R.id.item_image).visibility = View.VISIBLE
            val requestOptions = RequestOptions()
                    .placeholder(R.color.image_placeholder)
                    .error(AppCompatResources.getDrawable(itemView.context, R.drawable.ic_broken_image_gray_small))
                    .centerCrop()
            // Glide takes its context from the name view, and the URL is wrapped in
            // DeliveryImageUrl before loading.
            Glide.with(itemView.findViewById<DeliveryTextView>(com.ellenia.direto.R.id.item_name).context).load(DeliveryImageUrl(imageUrl)).apply(requestOptions).into(itemView.findViewById<RoundCornersImageView>(com.ellenia.direto.R.id.item_image))
        }


        // A tap with no bound item returns early through the elvis. Otherwise fragment.presenter
        // must be a StorePresenter, or the cast throws.
        itemView.clicks().subscribe(object : Action1<Any> {
            override fun call(any: Any?) {
                val item = this@ItemContentViewHolder.item?.item ?: return
                (fragment.presenter as StorePresenter).onItemClicked(item)
            }
        })

    }
}
