/*
 * Copies a loyalty response onto the fragment: the prize text from the presenter's formatter, plus
 * the reward and benefit types.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.model.wrapper.UserLoyaltyResponse

internal class LoyaltyResponseUpdater(val presenter: ReviewOrderPresenter,
                                     val response: UserLoyaltyResponse) : (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.setLoyaltyDescription(presenter.loyaltyPrizeText(response.data))
        // When response.data is null, both types become null and any earlier values are cleared.
        fragment.loyaltyType = response.data?.rewardType
        fragment.loyaltyDiscountType = response.data?.benefitType
    }
}
