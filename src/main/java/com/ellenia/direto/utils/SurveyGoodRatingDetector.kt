package com.ellenia.direto.utils

import com.ellenia.direto.base.AppPreferences

/**
 * Whether to ask the user to review the app in the store: only after a good rating was given in
 * a survey, and never again once the user agreed.
 */
object SurveyGoodRatingDetector {

    /** Set when the user rated the service well in a survey. */
    private const val GOOD_RATING_KEY = "survey_good_rating"

    /** Set once the user accepted to review the app. */
    private const val REVIEW_ACCEPTED_KEY = "review_accepted"

    @JvmStatic
    fun markReviewAccepted() {
        // apply() writes in the background, but reads in this process see the new value at once.
        AppPreferences.getInstance().preferences.edit().putBoolean(REVIEW_ACCEPTED_KEY, true).apply()
    }

    @JvmStatic
    fun shouldAskForReview(): Boolean {
        val preferences = AppPreferences.getInstance().preferences
        // Both flags default to false, so before any good rating there is no prompt.
        return preferences.getBoolean(GOOD_RATING_KEY, false) && !preferences.getBoolean(REVIEW_ACCEPTED_KEY, false)
    }
}
