/*
 * Pay-on-delivery action from the error dialog: if the fragment still has an activity, it logs an
 * analytics event and closes that activity with RESULT_OK; otherwise it does nothing.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent

class ChangeToOfflinePaymentAction(private val fragment: CardDetailsFragment) : () -> Unit {
    override fun invoke() {
        fragment.activity?.let { activity ->
            firebaseAnalytics().trackEvent("add_card", "change_to_offline_payment")

            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
