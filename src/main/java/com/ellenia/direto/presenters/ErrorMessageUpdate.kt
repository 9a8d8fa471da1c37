/*
 * View action that shows the given message and title on the store fragment as an alert in the red
 * warning color.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.toshiroSushi.R

class ErrorMessageUpdate(private val message: String, private val title: String) : Function1<StoreFragment, Unit> {

    override fun invoke(storeFragment: StoreFragment) {
        storeFragment.showAlertMessage(message, title, storeFragment.resources.getColor(R.color.red_warning))
    }
}
