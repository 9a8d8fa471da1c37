package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * The loyalty search is over: ends its loading.
 */
internal class LoyaltySearchCompletedAction : (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.hideLoading()
    }

    companion object {
        /**
         * Stateless, so this one shared instance serves every completion.
         */
        val instance = LoyaltySearchCompletedAction()
    }
}
