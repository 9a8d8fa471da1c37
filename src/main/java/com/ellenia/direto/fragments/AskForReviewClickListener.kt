/*
 * Handles the positive button of the review prompt: it records that the review was accepted,
 * closes the dialog, then opens the app rating intent from the store fragment.
 */
package com.ellenia.direto.fragments

import android.content.DialogInterface
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.utils.SurveyGoodRatingDetector

class AskForReviewClickListener(private val fragment: StoreFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        SurveyGoodRatingDetector.markReviewAccepted()
        dialog.dismiss()
        fragment.startActivity(IntentsFactory.rateAppIntent(fragment.activity))
    }
}
