/*
 * Stateless view action that hides the fragment's scheduled description, with one shared instance
 * serving every call.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

internal object HideScheduleCardAction : (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.hideScheduledDescription()
    }

}
