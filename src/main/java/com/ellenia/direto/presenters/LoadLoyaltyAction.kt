/*
 * Loyalty step of the order review, bound to one presenter and store id. It fetches the user's
 * loyalty data for the presenter's store and keeps the reply on the presenter. It hands the view
 * update to LoyaltyResponseUpdater, or any error to ShowLoyaltyErrorAction. Only a completed
 * request moves the flow on to onPromoResponse(storeId).
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.model.wrapper.BaseResponse
import com.ellenia.direto.model.wrapper.UserLoyaltyResponse
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.AppSettings
import rx.Subscriber

/**
 * Loads the user's loyalty reward of the store; the presenter is loading meanwhile. A store
 * without a loyalty program hides the loyalty option.
 */
internal class LoadLoyaltyAction(private val presenter: ReviewOrderPresenter, private val storeId: Long) : () -> Unit {
    override fun invoke() {
        val store = presenter.store
        // A null store also ends here, before any request, so this path never sets isLoading or
        // reaches onPromoResponse.
        if (store?.loyaltyProgram == null) {
            presenter.withView { it.hideLoyaltyButton() }
            return
        }
        presenter.isLoading = true
        // A store with no encodedName still sends the request, with an empty slug.
        presenter.webservices.loyaltyProgram(AppSettings.default.brand, store.encodedName ?: "", UserRepository.getInstance().getAuthToken())
                .compose(DefaultSchedulers.create())
                .subscribe(object : Subscriber<UserLoyaltyResponse>() {
                    override fun onNext(response: UserLoyaltyResponse) {
                        // Stored before the check, so a failed reply or one without data replaces
                        // the earlier one too.
                        presenter.loyaltyResponse = response
                        if (response.statusType == BaseResponse.Status.Success && response.data != null) {
                            presenter.withView(LoyaltyResponseUpdater(presenter, response))
                        } else {
                            presenter.withView { it.hideLoyaltyButton() }
                        }
                    }

                    // In RxJava 1, onCompleted and onError exclude each other, so onPromoResponse
                    // runs only when the request succeeded.
                    override fun onCompleted() {
                        presenter.isLoading = false
                        presenter.onPromoResponse(storeId)
                    }

                    // Clears isLoading but does not continue to onPromoResponse; the error action
                    // gets the exception.
                    override fun onError(e: Throwable) {
                        presenter.isLoading = false
                        presenter.withView(ShowLoyaltyErrorAction(this@LoadLoyaltyAction, e))
                    }
                })
    }
}
