/*
 * Binds EditCartItem rows, each a title, HTML details and an item id, into item_edit_cart views
 * held by EditCartViewHolder, which gets the owning fragment. items is replaced from outside with
 * no notification here, and toEditCartItem hands out a ToEditCartItemFunc that reads this
 * adapter's fragment for strings.
 */
package com.ellenia.direto.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ellenia.direto.fragments.EditCartFragment
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.holders.EditCartViewHolder
import com.ellenia.toshiroSushi.R

class EditCartAdapter(internal val fragment: EditCartFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not refresh the RecyclerView.
     */
    var items: List<EditCartItem> = ArrayList()

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(group.context).inflate(R.layout.item_edit_cart, group, false)
        return EditCartViewHolder(v, fragment)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val viewHolder = holder as BaseViewHolder<EditCartItem>
        viewHolder.bind(items[i])
    }

    override fun getItemCount() = items.size

    // Turns each cart item into its row, for building items.
    internal fun toEditCartItem() = ToEditCartItemFunc(this)

    /**
     * Plain row data; ToEditCartItemFunc fills itemId with the cart item's uid.
     */
    class EditCartItem {
        var title: String? = null
        var details: String? = null
        var itemId: Long? = null
    }

}
