package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * Stateless, so a single shared instance is passed to withView.
 */
object HideScheduleCardAction : (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.hideScheduleCard()
    }
}
