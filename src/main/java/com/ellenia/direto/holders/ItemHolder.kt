/*
 * Binds one search-menu row to a list cell. An item row gets its name, a click handler that passes
 * the item to the fragment's search presenter, and a label whose color and text depend on the
 * item's featured kind and status. The featured pass runs first and the status pass second, so the
 * status pass decides the final label.
 */
package com.ellenia.direto.holders

import android.view.View
import android.widget.TextView

import com.ellenia.direto.R
import com.ellenia.direto.adapters.SearchMenuAdapter
import com.ellenia.direto.fragments.SearchMenuFragment
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.widgets.DeliveryTextView

class ItemHolder (view: View, private val fragment: SearchMenuFragment)
    : BaseViewHolder<Any>(view) {

    override fun bind(model: Any) {
        // The cast throws ClassCastException if the adapter passes anything that is not a Row;
        // rows other than ItemRow leave the cell as it was.
        val row = model as SearchMenuAdapter.Row

        if (row is SearchMenuAdapter.ItemRow) {
            itemView.findViewById<DeliveryTextView>(R.id.text_unavailable_at_the_moment).text = row.item.name

            itemView.setOnClickListener {
                fragment.getSearchPresenter().onItemClick(row.item)
            }
            // Each featured kind maps to its own color resource. Any other value, including null,
            // yields null, which hides the label below. For example, FOR_YOU shows the item's tag
            // in the for_you color.
            val bgColor = when (row.item.featuredItem) {
                Item.FeaturedItemEnum.MOST_ORDERED -> com.ellenia.toshiroSushi.R.color.most_ordered
                Item.FeaturedItemEnum.FOR_YOU -> com.ellenia.toshiroSushi.R.color.for_you
                Item.FeaturedItemEnum.CUSTOM -> com.ellenia.toshiroSushi.R.color.custom
                else -> null
            }
            bgColor?.also {
                itemView.findViewById<TextView>(R.id.label).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.label).setTextColor(itemView.resources.getColor(it))
                itemView.findViewById<TextView>(R.id.label).text = row.item.tag
            } ?: run {
                itemView.findViewById<TextView>(R.id.label).visibility = View.GONE
            }

            // This is an exact string match, so any status other than "ACTIVE", including null,
            // overwrites what the featured pass set. The label becomes visible, turns red and
            // shows short_supply, even if it was just hidden.
            if (row.item.status != "ACTIVE") {
                itemView.findViewById<TextView>(R.id.label).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.label).setTextColor(itemView.resources.getColor(com.ellenia.toshiroSushi.R.color.red))
                itemView.findViewById<TextView>(R.id.label).text = itemView.context.getString(com.ellenia.toshiroSushi.R.string.short_supply)
            }
        }
    }

}
