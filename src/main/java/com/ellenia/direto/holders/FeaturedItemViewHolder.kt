/*
 * Draws a featured menu item on top of the base item-content binding. It picks a color from the
 * item's featured kind and applies it to the side mark and to the tag text, then forces a white
 * background. Taps on the row are passed to the store fragment's presenter. New holders come from
 * create, which inflates the featured layout.
 */
package com.ellenia.direto.holders

import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.holders.menu.ItemContentViewHolder
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.presenters.StorePresenter
import com.ellenia.direto.utils.Analytics
import com.ellenia.toshiroSushi.R
import com.jakewharton.rxbinding.view.clicks
import rx.functions.Action1

class FeaturedItemViewHolder(v: View, private val storeFragment: StoreFragment, private val analytics: Analytics) : ItemContentViewHolder(v, storeFragment, analytics) {

    override fun bindItem(menuItem: MenuAdapter.ItemRow?) {
        super.bindItem(menuItem)


        val app = DeliveryApplication.getInstance()

        // Unlike the nullable parameter, this cast throws if the row is null or is not an
        // AdapterItem.
        val item = menuItem as MenuAdapter.AdapterItem

        // For example, FOR_YOU selects R.color.for_you for both the mark and the tag text, while a
        // null item or a null featured kind falls back to white.
        val color = when(item.item?.featuredItem) {
            Item.FeaturedItemEnum.MOST_ORDERED -> R.color.most_ordered
            Item.FeaturedItemEnum.FOR_YOU -> R.color.for_you
            Item.FeaturedItemEnum.CUSTOM -> R.color.custom

            else -> R.color.white //default
        }

        itemView.findViewById<View>(com.ellenia.direto.R.id.featured_mark).setBackgroundResource(color)

        val featuredText = itemView.findViewById<TextView>(com.ellenia.direto.R.id.featured_text)
        featuredText.setTextColor(itemView.resources.getColor(color))

        featuredText.text = item.item?.tag

        itemView.findViewById<View>(com.ellenia.direto.R.id.background_view).setBackgroundColor(ContextCompat.getColor(app, R.color.white))
        itemView.isClickable = true

        // The item is read again at tap time and a null item is ignored; the presenter cast throws
        // if the fragment holds any presenter other than a StorePresenter.
        itemView.clicks()
                .subscribe(Action1<Unit> {
                    val clickedItem = item.item
                    if (clickedItem != null) {
                        (storeFragment.presenter as StorePresenter).onItemClicked(clickedItem)
                    }
                })


    }

    companion object {
        /**
         * Only create uses this; inflating with attachToRoot false leaves attaching the view to
         * the RecyclerView.
         */
        private var ITEM_LAYOUT = R.layout.featured_menu_item

        fun create(parent: ViewGroup, storeFragment: StoreFragment, analytics: Analytics): FeaturedItemViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(ITEM_LAYOUT, parent, false)
            return FeaturedItemViewHolder(v, storeFragment, analytics)
        }
    }
}
