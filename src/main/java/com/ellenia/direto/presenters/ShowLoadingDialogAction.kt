/*
 * Puts an empty loading dialog on the review screen and stores it in the fragment's activeDialog,
 * replacing any dialog held there, with a dismiss listener bound to the fragment.
 */
package com.ellenia.direto.presenters

import android.support.v7.app.AlertDialog
import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.fragments.LoadingDialogDismissListener
import com.ellenia.toshiroSushi.R

/**
 * Action used to show the loading dialog
 */
internal object ShowLoadingDialogAction : (ReviewOrderFragment) -> Unit {

    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.apply {
            // activity!! throws when the fragment has no activity, so this must run while the
            // fragment is attached.
            activeDialog = AlertDialog.Builder(activity!!, R.style.DeliveryAlertDialog)
                    .setOnDismissListener(LoadingDialogDismissListener(fragment))
                    .create()

            activeDialog!!.show()
        }
    }

}
