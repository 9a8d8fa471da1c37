/*
 * Filters the fragment adapter's rows by the typed text as a String, and does nothing when there
 * is no adapter.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.SearchMenuFragment

internal class SearchTextAction(private val text: CharSequence) : (SearchMenuFragment) -> Unit {

    override fun invoke(view: SearchMenuFragment) {
        val term = text.toString()
        view.adapter?.filterRows(term)
    }
}
