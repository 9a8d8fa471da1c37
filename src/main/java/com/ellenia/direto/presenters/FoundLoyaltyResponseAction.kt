/*
 * Runs on the review screen once a loyalty response is loaded. It either goes straight to the
 * address check and payments, or asks the user about the loyalty reward. The dialog wording and
 * the listener mode come from the response's reward type, and the yes or no choice is handed to
 * the fidelity listeners.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.FidelityConfirmListener
import com.ellenia.direto.fragments.FidelityDeclineListener
import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.model.wrapper.UserLoyaltyResponse
import android.support.v7.app.AlertDialog
import com.ellenia.toshiroSushi.R

/**
 * Action to be done after the loyalty is loaded
 */
internal class FoundLoyaltyResponseAction(private val presenter: ReviewOrderPresenter, private val response: UserLoyaltyResponse) : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {
        // When either flag is true, no dialog is shown. Because freeDelivery is set to true at the
        // end of this method, a second call on the same presenter also takes this path.
        if (presenter.justLoggedIn || presenter.freeDelivery) {
            presenter.checkAddressAndGoToPayments()
            return
        }

        // A null data object or any reward type other than progressive selects the regular popup
        // text, and both listeners get false.
        val reward = response.data?.rewardType == "progressive"

        val message = if (reward) R.string.progressive_fidelity_popup else R.string.fidelity_popup

        AlertDialog.Builder(fragment.appCompatActivity, R.style.DeliveryAlertDialog)
                .setMessage(message)
                .setPositiveButton(R.string.yes, FidelityConfirmListener(fragment.mStoreId, fragment, reward))
                .setNegativeButton(R.string.no, FidelityDeclineListener(fragment, reward))
                .show()

        presenter.freeDelivery = true
    }

}
