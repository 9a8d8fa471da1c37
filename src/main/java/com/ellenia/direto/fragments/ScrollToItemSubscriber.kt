/*
 * Scrolls the menu to an item on the first emission, then after 300 ms passes the item to the
 * presenter's click handler. Rows of type 2 or 6 match only when both id and featuredItem equal
 * the item's, so a row with the same id but another featuredItem value is skipped.
 */
package com.ellenia.direto.fragments

import android.support.v7.widget.RecyclerView
import android.view.View
import com.ellenia.direto.R
import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.utils.OnNextSubscriber

class ScrollToItemSubscriber(
    private val fragment: StoreFragment,
    private val item: Item
) : OnNextSubscriber<Any?>() {

    override fun onNext(o: Any?) {
        // Unsubscribes first, so later emissions cause no further scrolling.
        unsubscribe()
        if (!fragment.isAdded) return

        val position = fragment.menuAdapter!!
            .items.indexOfFirst {
                it is MenuAdapter.AdapterItem && (it.type == 2
                        || it.type == 6) &&
                    it.item != null &&
                    it.item!!.id == item.id &&
                    it.item?.featuredItem == item.featuredItem
            }
        if (position != -1) {
            fragment.layoutManager!!.scrollToPositionWithOffset(
                position, fragment.appCompatActivity.getSupportActionBar()?.height ?: 0
            )

            (fragment.view!!.findViewById<View>(R.id.menuRecyclerView) as RecyclerView)
                .postDelayed({
                    // The delay may outlast the fragment, so attachment is checked again before
                    // the click.
                    if (!fragment.isAdded) return@postDelayed
                    fragment.storePresenter.onItemClicked(item)
                }, 300)
        }

    }
}
