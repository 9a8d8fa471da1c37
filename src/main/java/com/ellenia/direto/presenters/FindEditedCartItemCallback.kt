/*
 * Finds the edited cart entry by item uid, then looks up its item by id in the categories
 * response. If either lookup fails, the fragment shows the cannot_edit_item error and finishes. On
 * success the entry is stored on the presenter and the fragment receives the item.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.wrapper.CategoriesResponse
import com.ellenia.toshiroSushi.R
import timber.log.Timber

internal class FindEditedCartItemCallback(
    private val presenter: ItemOptionsPresenter,
    private val itemId: Long?,
    private val response: CategoriesResponse
) : Function1<CartWithItems?, Unit> {
    override fun invoke(cart: CartWithItems?) {
        val properties = cart?.items?.firstOrNull { it.item?.uid?.equals(itemId) == true }

        // A null cart, entry or id all become 0 and count as not found.
        val cartId = properties?.item?.id ?: 0L
        if (cartId == 0L) {
            Timber.e(Throwable(), "Hmm havent found the item in the webservice response")
            presenter.withFragment {
                it.showErrorAndFinish(presenter.app.getString(R.string.cannot_edit_item))
            }
            return
        }

        // Categories with null items are skipped, while null data or categories throw.
        val itemResponse = response.data!!.categories!!
            .filter { it.items != null }
            .flatMap { it.items!! }
            .firstOrNull { it.id == cartId }

        if (itemResponse == null) {
            presenter.withFragment {
                it.showErrorAndFinish(presenter.app.getString(R.string.cannot_edit_item))
            }
        } else {
            presenter.itemWithProperties = properties

            presenter.withFragment {
                it.setItem(itemResponse)
            }
        }
    }
}
