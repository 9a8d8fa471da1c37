/*
 * Opens the search screen for the given results on the store fragment.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.entity.Item

class SearchResultsAction(private val results: ArrayList<Item>) : (StoreFragment) -> Unit {
    override fun invoke(view: StoreFragment) {
        // The activity is started for a result under request code 11.
        view.startActivityForResult(IntentsFactory.buildSearchIntent(view.requireActivity(), results), 11)
    }
}
