/*
 * Lists stores, with an optional header row drawn by NearestStoreViewHolder. When showHeader is
 * true, position 0 is the header and every store moves down one place; otherwise positions map
 * straight to stores. Both holder types are data-bound and get the BrandViewModel. Neither stores
 * nor showHeader notifies the list when set, so callers must notify after changing either.
 */
package com.ellenia.direto.adapters

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ellenia.direto.databinding.NearestStoreViewHolderBinding
import com.ellenia.direto.databinding.StoreViewHolderBinding
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.holders.NearestStoreViewHolder
import com.ellenia.direto.holders.StoreViewHolder
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.viewmodel.BrandViewModel
import com.ellenia.toshiroSushi.R

class BrandAdapter(private val viewModel: BrandViewModel) : DeliveryAdapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not refresh the RecyclerView.
     */
    var stores = emptyList<Store>()
    var showHeader = false

    enum class Type(val value: Int) {
        Header(0),
        Store(1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == Type.Header.value) {
            NearestStoreViewHolder(DataBindingUtil.inflate<NearestStoreViewHolderBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.nearest_store_view_holder,
                    parent,
                    false
            ), viewModel)
        } else {
            StoreViewHolder(DataBindingUtil.inflate<StoreViewHolderBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.store_view_holder,
                    parent,
                    false
            ), viewModel)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BaseViewHolder<Store>
        // The header position is bound with a null argument instead of a store.
        val index = position - if (showHeader) 1 else 0
        // With the header shown, position 0 gives index -1 and binds the header, while position 3
        // binds stores[2].
        if (index < 0) {
            viewHolder.bind(null)
            return
        }
        val store = stores[index]
        viewHolder.bind(store)
    }

    /**
     * For example, 4 stores with the header shown give 5 rows.
     */
    override fun getItemCount() = stores.size + if (showHeader) 1 else 0

    /**
     * Only position 0 can be a header, and only while showHeader is true.
     */
    override fun getItemViewType(position: Int): Int = if (showHeader && position == 0) {
        Type.Header.value
    } else {
        Type.Store.value
    }
}
