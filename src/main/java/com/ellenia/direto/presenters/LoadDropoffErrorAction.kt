/*
 * Reports a failed dropoff load on the review screen: the error's stack trace is printed and the
 * user sees the could-not-find-cart message.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.toshiroSushi.R

internal class LoadDropoffErrorAction(private val presenter: ReviewOrderPresenter, private val error: Throwable) : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {
        error.printStackTrace()
        fragment.showMessage(presenter.app.getString(R.string.couldnt_find_your_cart))
    }

}
