/*
 * Shows the chosen schedule description on the review-order fragment, then hides the schedule
 * container.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

class ScheduleOptionSelectedAction(private val description: String): (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.setScheduledDescription(description)
        fragment.hideHiddenScheduleContainer()
    }
}
