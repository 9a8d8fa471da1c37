/*
 * Sets the notifications menu item's icon to the notifications drawable; a menu without that item
 * is left unchanged.
 */
package com.ellenia.direto.fragments

import android.support.v4.content.ContextCompat
import android.view.Menu
import com.ellenia.direto.R

class NotificationBadgeUpdater(
    private val fragment: StoreFragment
) : (Menu) -> Unit {
    override fun invoke(menu: Menu) {
        menu.findItem(R.id.notifications)
            ?.icon = ContextCompat.getDrawable(
                fragment.activity!!,
                com.ellenia.toshiroSushi.R.drawable.ic_notifications
        )
    }
}
