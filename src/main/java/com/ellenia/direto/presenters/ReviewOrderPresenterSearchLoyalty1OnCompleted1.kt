package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * The loyalty search is over: ends its loading.
 */
internal class ReviewOrderPresenterSearchLoyalty1OnCompleted1 : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        (it as ReviewOrderFragment).hideLoading()
    }

    companion object {
        val instance = ReviewOrderPresenterSearchLoyalty1OnCompleted1()
    }
}
