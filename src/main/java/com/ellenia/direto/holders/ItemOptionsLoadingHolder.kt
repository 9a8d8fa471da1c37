/*
 * Shows a placeholder cell in the item-options list. create inflates the item_option_skeleton
 * layout without attaching it, and bind starts the shimmer on it, ignoring the adapter item it
 * receives.
 */
package com.ellenia.direto.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ellenia.direto.adapters.ItemOptionsAdapter
import com.ellenia.toshiroSushi.R

import io.supercharge.shimmerlayout.ShimmerLayout

class ItemOptionsLoadingHolder(view: View)
    : BaseViewHolder<ItemOptionsAdapter.AdapterItem>(view) {

    override fun bind(item: ItemOptionsAdapter.AdapterItem) {
        // Only a ShimmerLayout root gets startShimmerAnimation() called; any other root is left as inflated.
        if (itemView is ShimmerLayout) {
            val shimmerLayout = itemView as ShimmerLayout

            shimmerLayout.startShimmerAnimation()
        }
    }

    companion object {
        fun create(group: ViewGroup): BaseViewHolder<ItemOptionsAdapter.AdapterItem> {
            // attachToRoot is false because the RecyclerView attaches the view itself; group only
            // supplies context and layout params.
            val view = LayoutInflater.from(group.context)
                    .inflate(R.layout.item_option_skeleton, group, false)

            return ItemOptionsLoadingHolder(view)
        }
    }
}
