/*
 * Binds a search-menu row as a category header. Only a SearchMenuAdapter.CategoryRow is drawn: the
 * label is hidden, the name is shown bold at the category_size dimension, and a click passes the
 * category to the search fragment's presenter. Any other row, or null, leaves the view and its
 * listener unchanged.
 */
package com.ellenia.direto.holders

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.ellenia.direto.R
import com.ellenia.direto.adapters.SearchMenuAdapter
import com.ellenia.direto.fragments.SearchMenuFragment
import com.ellenia.direto.widgets.DeliveryTextView

class CategoryHolder(view: View, private val searchFragment: SearchMenuFragment) : BaseViewHolder<Any?>(view) {
    override fun bind(model: Any?) {
        val row = model as SearchMenuAdapter.Row?
        if (row is SearchMenuAdapter.CategoryRow) {
            itemView.findViewById<TextView>(R.id.label).visibility = View.GONE
            // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to keep it from
            // being scaled a second time.
            itemView.findViewById<DeliveryTextView>(R.id.text_unavailable_at_the_moment).setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.resources.getDimension(com.ellenia.toshiroSushi.R.dimen.category_size))
            itemView.findViewById<DeliveryTextView>(R.id.text_unavailable_at_the_moment).setTypeface(null, Typeface.BOLD)
            itemView.findViewById<DeliveryTextView>(R.id.text_unavailable_at_the_moment).text = row.category.name
            itemView.setOnClickListener { searchFragment.getSearchPresenter().onCategoryClick(row.category) }
        }
    }
}
