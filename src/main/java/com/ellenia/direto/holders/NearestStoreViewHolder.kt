/*
 * Binds the nearest-store prompt. One NearestStoreViewModel is built lazily from the brand view
 * model on the first bind, reused on later binds and set on the data binding. The set-my-location
 * button is painted with the app's primary color.
 */
package com.ellenia.direto.holders

import com.ellenia.direto.R
import com.ellenia.direto.databinding.NearestStoreViewHolderBinding
import com.ellenia.direto.holders.viewmodel.NearestStoreViewModel
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.viewmodel.BrandViewModel
import com.ellenia.direto.widgets.RoundCornersButton

class NearestStoreViewHolder(private val binding: NearestStoreViewHolderBinding,
                             private val brandViewModel: BrandViewModel)
    : BaseViewHolder<Any?>(binding.root) {
    private val viewModel: NearestStoreViewModel by lazy { NearestStoreViewModel(brandViewModel)}

    override fun bind(model: Any?) {
        binding.setViewModel(viewModel)
        
        itemView.findViewById<RoundCornersButton>(R.id.setMyLocationButton).setBackgroundColor(AppSettings.default.primaryColor)
    }

}
