/*
 * When invoked with the fragment's menu, replaces the notifications item's icon with the
 * unread-badge drawable. If the menu has no such item, nothing changes.
 */
package com.ellenia.direto.fragments

import android.view.Menu
import android.support.v4.content.ContextCompat

import com.ellenia.toshiroSushi.R

internal class UnreadNotificationBadgeAction(private val fragment: StoreFragment) : (Menu) -> Unit {

    override fun invoke(menu: Menu) {

        val menuItem = menu.findItem(com.ellenia.direto.R.id.notifications)
        // activity!! throws if the fragment is detached when the menu is handled.
        menuItem?.icon = ContextCompat.getDrawable(fragment.activity!!, R.drawable.ic_notifications_with_unread_badge)

    }

}
