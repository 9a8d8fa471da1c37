/*
 * Sets the store fragment's title.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.toshiroSushi.R

class MenuTitleUpdate(private val app: DeliveryApplication, private val menuText: String?) : (StoreFragment) -> Unit {
    override fun invoke(view: StoreFragment) {
        // Null, empty or whitespace-only text such as "  " falls back to the menu string resource.
        view.title = menuText.takeIf { it.isNullOrBlank().not() } ?: run { app.getString(R.string.menu) }
    }
}
