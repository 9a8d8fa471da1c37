package com.ellenia.direto.holders

import com.ellenia.direto.databinding.StoreViewHolderBinding
import com.ellenia.direto.holders.viewmodel.StoreViewModel
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.viewmodel.BrandViewModel

/**
 * One store of the brand (store_view_holder, bound to the store); a tap opens that store.
 */
class StoreViewHolder(private val binding: StoreViewHolderBinding,
                      private val viewModel: BrandViewModel)
    : BaseViewHolder<Store>(binding.root) {

    override fun bind(store: Store?) {
        // A null store binds a null view model.
        binding.setViewModel(store?.let { StoreViewModel(it, viewModel) })
        // Binds now rather than on the next frame, so a recycled row never shows the previous
        // store.
        binding.executePendingBindings()
        itemView.setOnClickListener { store?.let { viewModel.openStore(it) } }
    }
}
