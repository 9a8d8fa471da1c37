/*
 * Shows an order's address through data binding. create inflates order_address_view_holder into a
 * binding without attaching it, and bind hands the row, which must be an OrderAddressViewModel, to
 * that binding.
 */
package com.ellenia.direto.holders

import android.databinding.DataBindingUtil
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ellenia.direto.databinding.OrderAddressViewHolderBinding
import com.ellenia.direto.holders.viewmodel.OrderAddressViewModel
import com.ellenia.toshiroSushi.R

class OrderAddressViewHolder(private val binding: OrderAddressViewHolderBinding)
    : BaseViewHolder<Any>(binding.root) {

    override fun bind(row: Any) {
        // Any other row type throws ClassCastException here.
        val model = row as OrderAddressViewModel
        binding.setViewModel(model)
    }

    companion object {
        fun create(group: ViewGroup): OrderAddressViewHolder {
            val binding = DataBindingUtil.inflate<OrderAddressViewHolderBinding>(
                    LayoutInflater.from(group.context),
                    R.layout.order_address_view_holder,
                    group,
                    false)
            return OrderAddressViewHolder(binding)
        }
    }

}
