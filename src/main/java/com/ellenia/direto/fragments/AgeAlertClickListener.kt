/*
 * Records the dismissal time of the age warning dialog in the presenter's preferences, keyed per
 * store, then closes the dialog.
 */
package com.ellenia.direto.fragments

import android.content.DialogInterface

import com.ellenia.direto.presenters.StoreParentPresenter

internal class AgeAlertClickListener(private val fragment: StoreParentFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val presenter = fragment.presenter as StoreParentPresenter
        val date = System.currentTimeMillis()
        // The key ends with the store id, so dismissals are tracked per store; basicStore must be
        // set or this throws.
        presenter.appPreferences.put("dismissed_age_warning_" + presenter.basicStore!!.id, date)

        dialog.dismiss()
    }

}
