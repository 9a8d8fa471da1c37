/*
 * Adds the selected item and its properties to the cart, logs an add_to_cart analytics event, and
 * closes the item screen with RESULT_OK. The cart write happens in a callback, and nothing here
 * waits for it before the fragment closes the activity.
 */
package com.ellenia.direto.presenters

import android.app.Activity
import android.os.Bundle
import com.ellenia.direto.extensions.observeOnce
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.Utils
import com.ellenia.toshiroSushi.R

internal class AddItemToCartAction(
    private val presenter: ItemOptionsPresenter,
    private val properties: ItemWithProperties,
    private val skipTransition: Boolean
) : Function0<Unit> {
    override fun invoke() {
        // Stores the cart on the presenter before addItem reads it back, so a null cart from the
        // repository makes the !! throw.
        val cartCallback: (CartWithItems?) -> Unit = { cart: CartWithItems? ->
            presenter.cart = cart
            presenter.mCartRepository.addItem(presenter.cart!!, properties)
        }
        // With skipTransition the cart is read once; otherwise it arrives through
        // ensureCartExists.
        if (skipTransition) {
            presenter.mCartRepository.getCartWithItems(AppSettings.default.lastUpdated).observeOnce(cartCallback)
        } else {
            presenter.mCartRepository.ensureCartExists(
                AppSettings.default.lastUpdated, cartCallback)
        }
        presenter.withFragment { fragment ->
            val analytics = fragment.analytics!!
            val item = fragment.mItem!!
            val bundle = Bundle()
            bundle.putString("item_id", java.lang.String.valueOf(item.id))
            bundle.putString("item_name", item.encodedName!!)
            bundle.putString("item_category", "item")
            bundle.putDouble("price", fragment.mTotalItemPrice!!)
            bundle.putString("currency", analytics.context.getString(R.string.currency))
            analytics.firebaseAnalytics.logEvent("add_to_cart", bundle)
            fragment.appCompatActivity.setResult(Activity.RESULT_OK)
            fragment.appCompatActivity.finish()
            // The slide-to-cart animation plays only when the transition is not skipped.
            if (!skipTransition) {
                fragment.appCompatActivity.overridePendingTransition(R.anim.nothing, R.anim.activity_go_to_cart)
            }
        }
        Utils.vibrateDefault()
        presenter.withFragment(EnableFinishButtonAction)
    }
}
