/*
 * Stateless view action that calls the fragment's hideHiddenScheduleContainer, usable wherever a
 * (ReviewOrderFragment) -> Unit is expected.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

internal object HideHiddenScheduleAction : (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.hideHiddenScheduleContainer()
    }

}
