/*
 * Inflates its layout into itself and gives the inner RecyclerView a horizontal
 * LinearLayoutManager. recyclerView is public so an Adapter can be set on it. The Adapter holds
 * the items and the tap listener and passes both to each ViewHolder's bind, which fills one row
 * and hooks its click.
 */
package com.ellenia.direto.widgets

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.ellenia.direto.base.DeliveryImageUrl
import com.ellenia.direto.model.entity.Item
import com.ellenia.toshiroSushi.R

/**
 * "You may also like" strip of the review screen: a title over a horizontal list of items, each
 * with its photo, name and price. A tap on an item goes to the Adapter's listener.
 */
class UpsellWidget : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * It is looked up in init right after inflating, so widget_upsell must contain
     * upsell_recycler_view.
     */
    val recyclerView: RecyclerView

    init {
        // Stacks the inflated children top to bottom.
        orientation = VERTICAL
        // attachToRoot is true, so the layout's views become children of this widget itself.
        LayoutInflater.from(context).inflate(R.layout.widget_upsell, this, true)
        recyclerView = findViewById(R.id.upsell_recycler_view)
        // With reverseLayout false, items run left to right in list order.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    class Adapter(private val listener: (Item) -> Unit) : RecyclerView.Adapter<ViewHolder>() {

        /**
         * Assigning a new list does not notify the RecyclerView. The change shows only after the
         * caller notifies the adapter.
         */
        var items: List<Item> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.widget_upsell_item, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(items[position], listener)
        }

        override fun getItemCount(): Int = items.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /** An item without a photo shows no image. */
        fun bind(item: Item, listener: (Item) -> Unit) {
            itemView.findViewById<DeliveryTextView>(R.id.upsell_item_name).text = item.name
            itemView.findViewById<DeliveryTextView>(R.id.upsell_item_price).text = item.formattedPrice
            val image = itemView.findViewById<RoundCornersImageView>(R.id.upsell_item_image)
            // Both a null photo and an empty one hide the image.
            if (item.coverPhoto.isNullOrEmpty()) {
                image.visibility = View.GONE
            } else {
                // Holders are reused, so VISIBLE must be set again after a row last showed an item
                // without a photo.
                image.visibility = View.VISIBLE
                Glide.with(image.context).load(DeliveryImageUrl(item.coverPhoto)).into(image)
            }
            // The listener is replaced on every bind, so a reused row reports the item it shows
            // now and not the one it showed before.
            itemView.setOnClickListener { listener(item) }
        }
    }
}
