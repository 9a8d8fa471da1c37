/*
 * instantiateItem uses the inflated view itself as the page key, so isViewFromObject compares by
 * identity and destroyItem casts the key back to View to remove it.
 */
package com.ellenia.direto.utils

import android.support.annotation.LayoutRes
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * One page per item, each inflated from layout and filled in by bind.
 */
class SimplePagerAdapter<T>(
    private val items: List<T>,
    @LayoutRes private val layout: Int,
    private val bind: (T, View) -> Unit
) : PagerAdapter() {

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, page: Any): Boolean = view === page

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated unattached; it is added to the container only after bind has filled it.
        val view = LayoutInflater.from(container.context).inflate(layout, container, false)
        bind(items[position], view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        container.removeView(page as View)
    }
}
