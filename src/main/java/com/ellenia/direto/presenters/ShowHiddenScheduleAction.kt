/*
 * Stateless view action that calls the fragment's showHiddenScheduleContainer, the counterpart of
 * HideHiddenScheduleAction.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

internal object ShowHiddenScheduleAction : (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.showHiddenScheduleContainer()
    }

}
