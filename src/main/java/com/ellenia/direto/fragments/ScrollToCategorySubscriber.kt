/*
 * Scrolls the menu to a category when the subscribed source emits: it finds the first matching
 * adapter row, scrolls to it and asks the fragment to flash it.
 */
package com.ellenia.direto.fragments

import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.model.entity.Category
import com.ellenia.direto.utils.OnNextSubscriber

class ScrollToCategorySubscriber(
    private val fragment: StoreFragment,
    private val category: Category
) : OnNextSubscriber<Any?>() {

    override fun onNext(o: Any?) {
        // Unsubscribes on the first emission, so each subscriber scrolls at most once.
        unsubscribe()
        if (!fragment.isAdded) return

        val position = fragment.menuAdapter!!
            .items.indexOfFirst {
                // A type 1 header matches by category id; a type 5 banner row matches only when
                // the category's name is "destaques".
                it is MenuAdapter.AdapterItem &&
                    ((it.type == 1 && it.category != null &&
                        it.category!!.id == category.id) ||
                    (it.type == 5 &&
                        it.featuredItems != null && category.name == "destaques"))
            }
        // When no row matches, nothing scrolls or flashes.
        if (position != -1) {
            // The action bar height is the offset, so the row lands below the bar; with no action
            // bar the offset is 0.
            fragment.layoutManager!!.scrollToPositionWithOffset(
                position, fragment.appCompatActivity.getSupportActionBar()?.height ?: 0
            )
            fragment.flashCategoryAtPosition(position)
        }

    }
}
