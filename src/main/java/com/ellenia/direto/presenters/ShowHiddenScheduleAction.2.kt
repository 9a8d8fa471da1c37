package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * Stateless view action, shared as a single instance.
 */
object ShowHiddenScheduleAction : (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.showHiddenScheduleContainer()
    }
}
