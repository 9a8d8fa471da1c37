/*
 * Row view holder for one menu item in the store menu list. The companion's create inflates the
 * menu_item layout into a new holder. Binding first delegates filling to
 * ItemContentViewHolder.bindItem, then sets a white background and makes the item frame clickable.
 * A tap on the frame forwards the row's item to StorePresenter.onItemClicked.
 */
package com.ellenia.direto.holders.menu

import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.presenters.StorePresenter
import com.ellenia.direto.utils.Analytics
import com.ellenia.toshiroSushi.R
import com.jakewharton.rxbinding.internal.VoidToUnit
import com.jakewharton.rxbinding.view.RxView

/**
 * The class is open, but bind and bindItem are final, so subclasses cannot change how a row is
 * bound.
 */
open class MenuItemViewHolder(view: View, private val fragment: StoreFragment, analytics: Analytics) : ItemContentViewHolder(view, fragment, analytics) {

  companion object {
    val layoutId: Int =  R.layout.menu_item

    fun create(parent: ViewGroup, fragment: StoreFragment, analytics: Analytics): MenuItemViewHolder {
      val itemView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
      return MenuItemViewHolder(itemView, fragment, analytics)
    }
  }

  final override fun bind(data: MenuAdapter.ItemRow?) {
    // The parameter is nullable, but the cast to the non-null type throws when data is null.
    val it = data as MenuAdapter.ItemRow
    bindItem(it)
  }

  final override fun bindItem(it: MenuAdapter.ItemRow?) {
    // The superclass bind runs first, and the tap handler later reads item at tap time. A null
    // item or null item.item makes the tap do nothing.
    super.bindItem(it)

    itemView.setBackgroundColor(ContextCompat.getColor(DeliveryApplication.getInstance(), R.color.white))

    itemView.findViewById<FrameLayout>(com.ellenia.direto.R.id.menu_item).isClickable = true

    RxView.clicks(itemView.findViewById<FrameLayout>(com.ellenia.direto.R.id.menu_item))
            .map(VoidToUnit).subscribe {
              item?.item?.let {
                (fragment.presenter as StorePresenter).onItemClicked(it)
              }
            }
  }
}
