/*
 * Applies a loaded store's details to the store fragment as a view action. It sets ids, names,
 * fees, phone and colors on the fragment, passes name, address, colors and images to the menu
 * adapter, and saves the store id in preferences. It also starts observing the store's cart with a
 * CartObserver, which later replaces the waiting times with those from the cart's delivery fee.
 * The menu adapter and layout manager must already exist, because they are dereferenced with !!.
 */
package com.ellenia.direto.presenters

import android.app.Activity
import android.graphics.Color
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.StatusBarColor
import com.ellenia.direto.utils.TextHelper
import com.ellenia.toshiroSushi.R

class StoreBasicInfoUpdate(private val presenter: StorePresenter, val store: Store) : Function1<StoreFragment, Unit> {

    override fun invoke(storeFragment: StoreFragment) {
        with(store) {
            storeFragment.mStoreId = this.id
            // The id is saved only when it is non-null, and it is stored as a Long.
            storeFragment.mStoreId?.let { AppPreferences.getInstance().put("store_id", it.toLong()) }
            storeFragment.mStoreEncodedName = this.encodedName ?: ""

            storeFragment.menuAdapter!!.notifyDataSetChanged()

            if (storeFragment.mLoadingCount > 0) {
                storeFragment.layoutManager!!.scrollToPosition(0)
            }

            storeFragment.mStoreName = this.name ?: ""
            storeFragment.menuAdapter!!.setStoreName(this.name ?: "")
            val storeAddress: String = TextHelper.firstNonEmpty(this.address.fullAddress, this.address.getShortAddress())
            storeFragment.menuAdapter!!.setStoreAddress(storeAddress, this.hideAddress)

            // The presenter is the lifecycle owner, so this observation follows its lifecycle.
            // Each invoke registers a new observer.
            presenter.cartRepository.getCart(this.id).observe(presenter, CartObserver(this@StoreBasicInfoUpdate, storeFragment))
            storeFragment.mCheapestDeliveryFee = this.cheapestDeliveryFee
            storeFragment.showMoreInfoOption()
            // The About Us entry is shown only when some custom page has the url "about". A null
            // page list counts as no match.
            if (this.customPages?.any { it.url == "about" } == true) storeFragment.showNavigationAboutUs()

            storeFragment.mReliableCheapestDeliveryFee = this.reliableCheapestDeliveryFee
            storeFragment.mFreeDeliveryText = this.freeDeliveryText
            storeFragment.mFormattedPhone = this.formattedContactTelephone ?: presenter.app.getString(R.string.telephone_not_given)
            storeFragment.mBackgroundColor = this.settings.backgroundColor
            // Color.parseColor throws IllegalArgumentException when the setting is not a
            // recognized color string.
            val parsedColor = Color.parseColor(storeFragment.mBackgroundColor)
            storeFragment.menuAdapter!!.setBackgroundColor(parsedColor)

            storeFragment.mCategoriesColor = this.settings.primaryColor
            AppSettings.default.primaryColor = Color.parseColor(storeFragment.mCategoriesColor)
            StatusBarColor.setStatusBarColor((storeFragment.activity as Activity), Color.parseColor(storeFragment.mCategoriesColor), true)

            storeFragment.menuAdapter?.setHeaderBackgroundImage(this.coverPhoto ?: "")
            storeFragment.menuAdapter?.setLogoImage(this.logoPhoto ?: "")
        }
    }
}
