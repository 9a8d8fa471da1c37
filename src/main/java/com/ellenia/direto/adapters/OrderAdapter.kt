package com.ellenia.direto.adapters

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellenia.direto.BR
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.holders.OrderAddressViewHolder
import com.ellenia.direto.holders.viewmodel.OrderAddressViewModel
import com.ellenia.direto.holders.viewmodel.OrderFooterViewModel
import com.ellenia.direto.holders.viewmodel.OrderIdViewModel
import com.ellenia.direto.holders.viewmodel.OrderItemViewModel
import com.ellenia.direto.holders.viewmodel.OrderStatusViewModel
import com.ellenia.direto.model.OrderFooter
import com.ellenia.direto.model.OrderId
import com.ellenia.direto.model.OrderItem
import com.ellenia.direto.model.OrderStatus
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.viewmodel.LastOrdersViewModel
import com.ellenia.toshiroSushi.R

/**
 * Orders, as a flat list of rows: each order's number (OrderId), its status (OrderStatus), its
 * items (OrderItem), its delivery address (Address) and its totals (OrderFooter). Each row is
 * shown through its data-bound layout and a view model made for it; the footer's also reaches the
 * last orders' view model, when the list is theirs (null for one order's details). In the last
 * orders a tap on an order's number opens its details.
 */
class OrderAdapter(private val viewModel: LastOrdersViewModel?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced whole by setItems and never changed in place, so every change redraws all rows.
     */
    private var items: List<Any> = emptyList()

    fun setItems(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    // The row's layout is its view type.
    override fun getItemViewType(position: Int) = when (items[position]) {
        is OrderId -> R.layout.order_id_view_holder
        is OrderStatus -> R.layout.order_status_view_holder
        is OrderItem -> R.layout.order_item_view_holder
        is OrderFooter -> R.layout.order_footer_view_holder
        else -> R.layout.order_address_view_holder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The address row has its own holder; every other view type is a layout inflated through
        // data binding.
        if (viewType == R.layout.order_address_view_holder) {
            return OrderAddressViewHolder.create(parent)
        }
        return RowViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A fresh view model is built on every bind. Any row that is not one of the four model
        // types is taken as an Address.
        val rowViewModel: Any = when (val item = items[position]) {
            is OrderId -> OrderIdViewModel(item)
            is OrderStatus -> OrderStatusViewModel(item)
            is OrderItem -> OrderItemViewModel(item)
            is OrderFooter -> OrderFooterViewModel(item, viewModel)
            else -> OrderAddressViewModel(item as Address)
        }
        // Every holder this adapter creates extends BaseViewHolder, so the cast holds for any view
        // type.
        @Suppress("UNCHECKED_CAST")
        (holder as BaseViewHolder<Any>).bind(rowViewModel)
        val order = items[position] as? OrderId
        // The listener is set or cleared on every bind, because a recycled holder may still carry
        // the listener of an earlier order row.
        holder.itemView.setOnClickListener(if (order == null || viewModel == null) null else View.OnClickListener {
            // An order with no number opens order 0.
            it.context.startActivity(IntentsFactory.orderDetailsIntent(it.context, order.orderId ?: 0L, AppSettings.default.store))
        })
    }

    override fun getItemCount() = items.size

    /**
     * A row whose layout binds its one variable, viewModel.
     */
    private class RowViewHolder(private val binding: ViewDataBinding) : BaseViewHolder<Any>(binding.root) {

        override fun bind(rowViewModel: Any) {
            binding.setVariable(BR.viewModel, rowViewModel)
            binding.executePendingBindings()
        }
    }
}
