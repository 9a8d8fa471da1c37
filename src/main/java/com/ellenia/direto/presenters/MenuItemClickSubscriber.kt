/*
 * Reacts to a menu-item click by loading the cart of the saved store and handing the result to the
 * schedule check along with the store-availability flag.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.extensions.observeOnce
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.utils.OnNextSubscriber

class MenuItemClickSubscriber(val presenter: StorePresenter, val item: Item) : OnNextSubscriber<Boolean?>()
{
    override fun onNext(storeAvailable: Boolean?) =
        onStart().let {
            // Reads the saved store id and falls back to 0 when none is stored.
            val storeId = AppPreferences.getInstance().getLong("store_id", 0L)
            presenter.cartRepository.run {
                getCart(storeId!!).observeOnce(
                    HasAlreadyScheduledCallback(MenuItemScheduleCheck(this@MenuItemClickSubscriber, storeAvailable)))
            }
        }
}
