/*
 * Responds to user changes. With a user and a loaded store, it sets the user, shows the name and
 * reloads voucher, loyalty and member-get-member for that store. In every other case, it clears
 * the user and puts the view and presenter back into a guest state. It then rebuilds the address
 * observer, the cart observer and the promotions for the current store.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.User

@Suppress("UNUSED")
class UserObserver<T>(private val presenter: ReviewOrderPresenter) : Observer<T> {
    override fun onChanged(t: T?) {
        val user = t as User?
        if (user != null) {
            presenter.setUser(user)
            presenter.withView {
                it.setUserName(user.name ?: "")
            }
            val store = presenter.store
            if (store != null) {
                val storeId: Long = store.id
                presenter.updateVoucher()
                presenter.loadLoyalty(storeId)
                presenter.loadMemberGetMember(storeId)
                // This return is what keeps a present user; when no store is loaded, the code
                // falls through and the user set above is cleared again.
                return
            }
        }
        // no user, or no store loaded yet: fall back to the logged-out state
        presenter.setUser(null)
        presenter.withView {
            it.mIsLogged = false
            (it.presenter as ReviewOrderPresenter).isGuestUser = true
            it.updateUserNameVisibility()
            it.hideLoyaltyButton()
            it.hideMemberGetMemberButton()
            it.mTakeoutTime = null
            it.mMaxWait = null
            it.mIsTakeout = false
            it.updateTimeEstimate()
            // These presenter flags are reset inside the view block, so they change only when
            // withView runs it.
            presenter.isLoading = false
            presenter.loyaltyRequested = false
            presenter.showFeeDetails = false

            // Here, it refers to the store and shadows the fragment; when no store is loaded,
            // nothing is set up.
            presenter.store?.let {
                presenter.setupAddressObserver(it.id)
                presenter.setupCartObserver(it.id)
                presenter.onPromoResponse(it.id)
            }
        }
    }
}
