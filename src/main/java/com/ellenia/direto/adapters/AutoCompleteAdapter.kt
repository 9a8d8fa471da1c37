/*
 * Shows a list of Address rows, each inflated from item_my_address and held by an
 * AddressViewHolder that is given the owning fragment. The whole list is replaced at once through
 * setAddresses.
 */
package com.ellenia.direto.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ellenia.direto.fragments.MyStreetFragment
import com.ellenia.direto.holders.AddressViewHolder
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.model.entity.Address
import com.ellenia.toshiroSushi.R

class AutoCompleteAdapter(private val fragment: MyStreetFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val addresses = ArrayList<Address>()

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(group.context).inflate(R.layout.item_my_address, group, false)
        return AddressViewHolder(view, fragment)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The cast relies on AddressViewHolder being a BaseViewHolder of Address.
        val viewHolder = holder as BaseViewHolder<Address>
        viewHolder.bind(addresses[i])
    }

    override fun getItemCount() = addresses.size

    /**
     * Removal of the old range is reported before the new range is inserted. For example, 3 old
     * and 5 new addresses produce remove(0, 3) and then insert(0, 5).
     */
    fun setAddresses(addresses: List<Address>) {
        val oldCount = this.addresses.size
        this.addresses.clear()
        notifyItemRangeRemoved(0, oldCount)
        this.addresses.addAll(addresses)
        notifyItemRangeInserted(0, addresses.size)
    }

}
